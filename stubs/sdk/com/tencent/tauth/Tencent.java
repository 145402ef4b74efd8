/*
 * Stand-in for the Tencent QQ open SDK's Tencent class (no registry serves that SDK; a sign-in and
 * share service is not rebuilt). It lets the app's code run: login answers as a local account and
 * a share reports success. Like the SDK, it calls back later on the main thread.
 * The open id is the system property "icos.openid" when set (so two accounts can be used), else a
 * fixed local one.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Answers onComplete with string values under access_token, expires_in and openid.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("access_token", UUID.randomUUID().toString());
            response.put("expires_in", "7776000");
            response.put("openid", System.getProperty("icos.openid", "local-qq-user"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /** The session is not kept: the stand-in's calls need none. */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    /**
     * No QQ activity is started here, so no result comes back through the activity to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
