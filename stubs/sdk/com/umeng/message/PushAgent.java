/*
 * Stand-in for the Umeng push SDK (no registry serves it; a push service is not rebuilt).
 * It lets the app's code run: enable() registers at once, and the alias is only kept. It keeps the
 * UmengMessageHandler it is given, so that a message can be delivered to it (getMessageHandler()) on
 * a thread with a Looper.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    private UmengMessageHandler mMessageHandler;
    private boolean mEnabled;
    private String mAlias;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }

    public void enable() {
        mEnabled = true;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isRegistered() {
        return mEnabled;
    }

    public synchronized boolean setAlias(String alias, String type) {
        mAlias = alias;
        return true;
    }

    public synchronized boolean removeAlias(String alias, String type) {
        if (alias != null && alias.equals(mAlias)) {
            mAlias = null;
        }
        return true;
    }
}
