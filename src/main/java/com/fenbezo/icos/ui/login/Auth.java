/*
 * Common contract for third-party sign-in: init prepares the provider SDK, login starts it and
 * reports through AuthListener, and handleActivityResult passes activity results on to providers
 * that need them; by default it does nothing.
 */
package com.fenbezo.icos.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class Auth {
    public abstract void init(Context context);

    public abstract void login(Activity activity, AuthListener listener);

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public interface AuthListener {
        void onComplete(String openId, String token);

        void onCancel();

        void onError();
    }
}
