/*
 * Login screen that starts QQ or Weibo sign-in through LoginManager, shows a spinning overlay
 * while it runs and records analytics for the outcome. A click shows the overlay and hands
 * mLoginListener to LoginManager. Its callbacks route to protected hooks that hide the overlay,
 * show a toast, record an event and, on success, finish. Subclasses override these hooks and the
 * statis methods to change what happens after login. Activity results are forwarded so the
 * provider SDK can complete its flow.
 */
package com.fenbezo.icos.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.BaseActivity;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private View mLoadingLayout;
    private ImageView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        // The overlay starts hidden and only appears after a login click.
        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingView = (ImageView) findViewById(R.id.loading_img);
    }

    private void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // LinearInterpolator keeps the rotation at a constant speed instead of easing at each
        // loop.
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mLoadingView.startAnimation(rotateAnimation);
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        // getAnimation is null when no animation was started on the view, so cancel is skipped
        // then.
        if (mLoadingView.getAnimation() != null) {
            mLoadingView.getAnimation().cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_weibo:
                showLoading();
                LoginManager.getInstance().loginWeiBo(this, mLoginListener);
                break;

            case R.id.login_qq:
                showLoading();
                LoginManager.getInstance().loginQQ(this, mLoginListener);
                break;

            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on so an Auth that returns through onActivityResult, such as the QQ
        // one, can deliver its callback.
        LoginManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    LoginManager.LoginListener mLoginListener = new LoginManager.LoginListener() {

        // Left empty: the overlay stays up while LoginManager verifies the token with the server,
        // and is hidden later by loginSuccess or loginFailed.
        @Override
        public void authSuccess() {

        }

        @Override
        public void authCancel() {
            onAuthCancel();
        }

        @Override
        public void authFailed() {
            onAuthFailed();
        }

        @Override
        public void loginSuccess() {
            onLoginSuccess();
        }

        @Override
        public void loginFailed() {
            onLoginError();
        }
    };

    protected void onAuthCancel() {
        hideLoading();
        ToastUtils.showLimited(R.string.auth_canceled);
    }

    protected void onAuthFailed() {
        statisLoginAuthFailed();
        hideLoading();
        ToastUtils.showLimited(R.string.auth_failed);
    }

    protected void onLoginSuccess() {
        statisLoginSucceed();
        hideLoading();
        finish();
    }

    protected void onLoginError() {
        // Every server-side failure is reported as "net_fail", whatever the provider; no toast is
        // shown here, because LoginManager shows its own for a register limit.
        statisLoginFail("net_fail");
        hideLoading();
    }

    private void statisLoginSucceed() {
        String statisResult = "";
        // For example, after loginQQ the type is 1, giving "qq_login"; any other value leaves the
        // result empty.
        int openType = LoginManager.getInstance().getCurOpenType();
        if (LoginManager.OPEN_TYPE_QQ == openType) {
            statisResult = "qq_login";
        } else if (LoginManager.OPEN_TYPE_WEIBO == openType) {
            statisResult = "wb_login";
        }
        statisLoginSucceed(statisResult);
    }

    protected void statisLoginSucceed(String result) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("result", result);
        StatisHelper.onEvent("log_in", map);
    }

    private void statisLoginAuthFailed() {
        String statisResult = "";
        // Same mapping as for success, with "qq_fail" or "wb_fail"; an unknown type yields an
        // empty result.
        int openType = LoginManager.getInstance().getCurOpenType();
        if (LoginManager.OPEN_TYPE_QQ == openType) {
            statisResult = "qq_fail";
        } else if (LoginManager.OPEN_TYPE_WEIBO == openType) {
            statisResult = "wb_fail";
        }
        statisLoginFail(statisResult);
    }

    protected void statisLoginFail(String result) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("result", result);
        StatisHelper.onEvent("log_failed", map);
    }
}
