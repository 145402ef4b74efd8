/*
 * Persists the signed-in user's token and id in preferences, and keeps the push alias, analytics
 * profile and issue state in step with sign-in and sign-out. LoginManager writes both values after
 * server verification, and cleanAccount undoes all of it.
 */
package com.fenbezo.icos.ui.login;

import android.text.TextUtils;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.ui.issue.IssueManager;

public class AccountManager {
    private static final String TAG = "AccountManager";

    private static final String KEY_USER_TOKEN = "key_user_token";
    private static final String KEY_USER_ID = "key_user_id";

    public static void saveToken(String token) {
        PreferenceUtils.putString(KEY_USER_TOKEN, token);
    }

    public static String getToken() {
        return PreferenceUtils.getString(KEY_USER_TOKEN);
    }

    /**
     * Besides storing the id, this binds it as the push alias and as the analytics profile.
     */
    public static void saveUserId(String id) {
        AcgnApp.getInstance().setPushAlias(id);
        PreferenceUtils.putString(KEY_USER_ID, id);
        StatisHelper.onProfileSignIn(id);
    }

    public static String getUserId() {
        return PreferenceUtils.getString(KEY_USER_ID, "");
    }

    /**
     * Both values must be non-empty, so a stored token without an id still counts as logged out.
     */
    public static boolean hasLogined() {
        return !TextUtils.isEmpty(AccountManager.getToken()) && !TextUtils.isEmpty(AccountManager.getUserId());
    }

    public static void cleanAccount() {
        // Must run before KEY_USER_ID is removed below, while getUserId still returns the stored
        // id.
        AcgnApp.getInstance().removePushAlias(getUserId());
        StatisHelper.onProfileSignOff();

        IssueManager.getInstance().reset();

        PreferenceUtils.remove(KEY_USER_ID);
        PreferenceUtils.remove(KEY_USER_TOKEN);
    }
}
