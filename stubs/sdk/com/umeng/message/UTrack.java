/*
 * Stand-in for the Umeng push SDK (no registry serves it; a push service is not rebuilt):
 * the click report of a message, which has nowhere to go here.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack sInstance = new UTrack();

    public static UTrack getInstance(Context context) {
        return sInstance;
    }

    public void trackMsgClick(UMessage msg) {
    }
}
