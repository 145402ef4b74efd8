/*
 * Shares a link to QQ through the Tencent SDK. share checks the user name and target URL, then
 * builds a Bundle with a title, a summary naming the user, the click-through URL and an image URL,
 * and hands it to shareToQQ. The hosting activity must forward its onActivityResult here so the
 * SDK can deliver results to qqShareListener.
 */
package com.fenbezo.icos.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShare {

    private Activity mActivity;
    private Tencent mTencent;

    public QQShare(Activity activity) {
        mActivity = activity;
        // One Tencent instance is created per QQShare and bound to the given activity.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
    }

    public void share(String userName, String contentUrl, String targetUrl) {
        // An empty name or target URL shows a limited error toast and sends nothing; an empty
        // contentUrl is still passed on as imageUrl.
        if (isParamInvalid(userName, targetUrl)) {
            showErrorTip();
            return;
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Title and summary come from string resources, and the summary format takes the user name
        // as its argument.
        params.putString("title", getTitle());
        params.putString("summary", getDescription(userName));
        params.putString("targetUrl", targetUrl);// 这条分享消息被好友点击后的跳转URL。
        params.putString("imageUrl", contentUrl);
        mTencent.shareToQQ(mActivity, params, qqShareListener);
    }

    private boolean isParamInvalid(String userName, String targetUrl) {
        return TextUtils.isEmpty(userName) || TextUtils.isEmpty(targetUrl);
    }

    private void showErrorTip() {
        ToastUtils.showLimited(R.string.webpage_exception);
    }

    private String getTitle() {
        return ViewUtils.getString(R.string.default_share_qq_title);
    }

    private String getDescription(String userName) {
        return ViewUtils.getString(R.string.default_share_qq_description, userName);
    }

    /**
     * Cancel, completion and error callbacks take no action; the listener gives the SDK a target
     * for results.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the SDK first; when requestCode is 10103 and the result is
        // RESULT_OK, the data also goes to handleResultData with the same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        if(requestCode == 10103){
            if(resultCode == Activity.RESULT_OK){
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }
}
