package com.fenbezo.icos.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo sign-in. Results come back through the activity result, so the caller must forward it here.
 */
public class AuthWeibo extends Auth {
    private AuthInfo mAuthInfo;

    private SsoHandler mSsoHandler;

    private AuthListener mAuthListener;

    private WeiboAuthListener mWeiboAuthListener = new BaseAuthListener();

    @Override
    public void init(Context context) {
        if (mAuthInfo == null) {
            mAuthInfo = new AuthInfo(context.getApplicationContext(), "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html", "all");
        }
    }

    @Override
    public void login(Activity activity, AuthListener authListener) {
        init(activity);

        mAuthListener = authListener;
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mSsoHandler.authorize(mWeiboAuthListener);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class BaseAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            String token = values == null ? null : values.getString("access_token");
            String openUid = values == null ? null : values.getString("uid");
            // Without a token and an open id the sign-in counts as an error.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openUid)) {
                mAuthListener.onError();
                return;
            }
            mAuthListener.onComplete(openUid, token);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            mAuthListener.onError();
        }

        @Override
        public void onCancel() {
            mAuthListener.onCancel();
        }
    }
}
