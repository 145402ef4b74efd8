/*
 * Signs in through the Tencent QQ SDK and turns its JSON reply into an open id and access token
 * for the AuthListener. login creates the Tencent instance on first use, stores the listener and
 * starts the SDK flow. The SDK answers through mIUiListener, which the hosting activity must feed
 * via handleActivityResult. BaseUiListener maps a missing or empty reply to onError, and a full
 * one to onComplete after registering the token with the SDK.
 */
package com.fenbezo.icos.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class AuthQQ extends Auth {
    private Tencent mTencent;

    private AuthListener mAuthListener;

    private IUiListener mIUiListener = new BaseUiListener();

    @Override
    public void init(Context context) {
        // Created once per AuthQQ, from the application context rather than the activity passed
        // in.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }
    }

    @Override
    public void login(Activity activity, AuthListener authListener) {
        init(activity);

        // Must be set before the SDK can call back, since every BaseUiListener path reads it.
        mAuthListener = authListener;
        String scope = "all";
        mTencent.login(activity, scope, mIUiListener);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                mAuthListener.onError();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                mAuthListener.onError();
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {
            try {
                // getString throws when a key is absent; that ends in the catch and reports
                // onError instead of completion.
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                }

                mAuthListener.onComplete(openId, token);
            } catch (Exception e) {
                mAuthListener.onError();
            }
        }

        @Override
        public void onError(UiError e) {
            mAuthListener.onError();
        }

        @Override
        public void onCancel() {
            mAuthListener.onCancel();
        }
    }
}
