/*
 * Drives a third-party login from start to stored session. loginQQ or loginWeiBo records the open
 * type, builds a matching Auth and starts it. When the provider returns an open id and token, they
 * are posted to the server, and a reply carrying a user token and id is stored through
 * AccountManager and announced with a login-change event. The singleton keeps the current Auth and
 * open type between calls, so handleActivityResult and getCurOpenType refer to the latest login.
 * logout clears local state first and then tells the server.
 */
package com.fenbezo.icos.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.TokenBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ToastUtils;

public class LoginManager {
    public static final int OPEN_TYPE_QQ = 1;
    public static final int OPEN_TYPE_WEIBO = 2;

    private static LoginManager sInstance;
    private Auth mAuth;

    /**
     * Sent to the server as openType and read by LoginActivity to label analytics; each login call
     * overwrites it.
     */
    private int mOpenType;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    public void loginQQ(Activity activity, LoginListener loginListener) {
        login(activity, OPEN_TYPE_QQ, loginListener);
    }

    public void loginWeiBo(Activity activity, LoginListener loginListener) {
        login(activity, OPEN_TYPE_WEIBO, loginListener);
    }

    private void login(Activity activity, int openType, final LoginListener loginListener) {
        mOpenType = openType;
        // A fresh Auth per attempt replaces the previous one, so activity results go to the
        // provider chosen last.
        mAuth = createAuth(openType);
        mAuth.login(activity, new Auth.AuthListener() {
            @Override
            public void onComplete(String openUid, String openToken) {
                // authSuccess fires before verification starts; the caller hears loginSuccess or
                // loginFailed only when the server answers.
                loginListener.authSuccess();
                verifyToken(openUid, openToken, loginListener);
            }

            @Override
            public void onCancel() {
                loginListener.authCancel();
            }

            @Override
            public void onError() {
                loginListener.authFailed();
            }
        });
    }

    private Auth createAuth(int openType) {
        Auth auth;
        switch (openType) {
            case OPEN_TYPE_QQ:
                auth = new AuthQQ();
                break;
            case OPEN_TYPE_WEIBO:
                auth = new AuthWeibo();
                break;
            // Any unknown type falls back to QQ.
            default:
                auth = new AuthQQ();
                break;
        }
        return auth;
    }

    public int getCurOpenType() {
        return mOpenType;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires a prior login call, since mAuth is only assigned there.
        mAuth.handleActivityResult(requestCode, resultCode, data);
    }

    // Exchanges the third-party credentials for the app's own user token
    private void verifyToken(String openUid, String openToken, final LoginListener loginListener) {

        ApiTask verifyTokenTask = new SingleRequestTask(TokenBean.class);
        ApiRequest apiRequest = new ApiRequest("https://api.example/Api/User/check");
        apiRequest.addParam("unionOpenUid", openUid);
        apiRequest.addParam("unionToken", openToken);
        apiRequest.addParam("openType", String.valueOf(mOpenType));
        apiRequest.setRequestMethod(ApiRequest.METHOD_POST);
        verifyTokenTask.pushRequest(apiRequest);

        verifyTokenTask.registerListener(new ApiTask.IApiResponseListener<TokenBean>() {
            @Override
            public boolean onResult(Response<TokenBean> result) {
                boolean handled = false;
                int errorCode = result.getErrorCode();
                // Success needs error code 0 plus a non-empty user token and id; for example, code
                // 0 with an empty userId takes the failure branch.
                if (errorCode == 0 && isLoginSuccess(result.getData())) {
                    ToastUtils.show(R.string.login_success);
                    String userToken = result.getData().userToken;
                    String userId = result.getData().userId;
                    // Stored before the listener and the event fire, so their handlers already see
                    // hasLogined as true and can read the new user id.
                    saveTokenInfo(userToken, userId);
                    loginListener.loginSuccess();
                    sendLoginEvent();
                    handled = true;
                } else {
                    loginListener.loginFailed();
                    // handled becomes true only on success or on a register limit; every other
                    // failure returns false.
                    if (ErrorCode.isAccountRegisterLimit(errorCode)) {
                        ToastUtils.showLimited(R.string.account_register_limit);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        verifyTokenTask.start();
    }

    private boolean isLoginSuccess(TokenBean result) {
        return result != null && !TextUtils.isEmpty(result.userToken) && !TextUtils.isEmpty(result.userId);
    }

    private void saveTokenInfo(String userToken, String userId) {
        AccountManager.saveToken(userToken);
        AccountManager.saveUserId(userId);
    }

    public void sendLoginEvent() {
        new AcgnEvent(AcgnEvent.EVENT_LOGIN_CHANGE).send();
    }

    public void logout() {
        // The local session is cleared and the change broadcast before the server call, so the app
        // shows logged out whatever the server replies.
        AccountManager.cleanAccount();
        sendLoginEvent();
        notifyServer();
    }

    private void notifyServer() {
        ApiTask logoutTask = new SingleRequestTask(TokenBean.class);
        ApiRequest apiRequest = new ApiRequest("/api/User/logout");
        apiRequest.setRequestMethod(ApiRequest.METHOD_POST);
        logoutTask.pushRequest(apiRequest);

        logoutTask.registerListener(new ApiTask.IApiResponseListener<TokenBean>() {
            @Override
            public boolean onResult(Response<TokenBean> result) {
                // The reply is ignored, and every result is reported as handled.
                return true;
            }
        });
        logoutTask.start();
    }

    public interface LoginListener {
        void authSuccess();

        void authCancel();

        void authFailed();

        void loginSuccess();

        void loginFailed();
    }
}
