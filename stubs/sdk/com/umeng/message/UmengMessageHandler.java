/*
 * Stand-in for the Umeng push SDK (no registry serves it; a push service is not rebuilt):
 * the handler the app overrides. A message is delivered to it on a thread with a Looper (the main
 * thread), as the SDK does.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
