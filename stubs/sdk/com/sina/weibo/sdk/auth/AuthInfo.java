/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; a share and sign-in service is not rebuilt):
 * the app's key, redirect URL and scope for a sign-in or share.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
