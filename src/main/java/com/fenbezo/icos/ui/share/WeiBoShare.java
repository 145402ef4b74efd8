/*
 * Sends a share to Weibo through the Weibo SDK. Both share methods reject an empty user name or
 * target URL with a toast. They then build a multi-message whose text names the user and the link,
 * attach an image when one is available, and use the current time as the transaction id before
 * calling sendReq. The URL variant takes the image only from the bitmap cache and may shrink it
 * first, while the bitmap variant attaches the given bitmap unchanged. sendReq adds the auth info
 * and forwards the request through the IWeiboShareAPI given to the constructor.
 */
package com.fenbezo.icos.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiBoShare {

    private static final String TAG = "WeiBoShare";

    /**
     * Edge size passed to compression: 480 on screens at or above MIN_DENSITY, and MIN_THUMB_SIZE
     * (150) below it.
     */
    private static final int THUMB_SIZE = 480;
    private static final int MIN_THUMB_SIZE = 150;

    /**
     * Byte limit for the encoded image: 200 * 1024 = 204800 bytes.
     */
    private static final int MAX_LENGTH = 200 * 1024;
    private static final float MIN_DENSITY = 2;// 高密度的才发大图

    private Activity mActivity;
    private IWeiboShareAPI mWeiboShareAPI;

    public WeiBoShare(IWeiboShareAPI api, Activity activity) {
        mWeiboShareAPI = api;
        mActivity = activity;
    }

    public void share(String userName, String contentUrl, String targetUrl) {
        LogUtils.log(TAG, "userName=" + userName + ",  contentUrl=" + contentUrl + ", url=" + targetUrl);
        if (isParamInvalid(userName, targetUrl)) {
            showErrorTip();
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(userName, targetUrl);// 分享文字
        // An empty contentUrl, or a null bitmap from the cache or from compression, sends text
        // only.
        if (! TextUtils.isEmpty(contentUrl)) {
            Bitmap bitmap = getBitmap(contentUrl);
            bitmap = CompressBitmap(bitmap);
            if (bitmap != null) {
                weiboMessage.imageObject = getImageObj(bitmap);
            }
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds, as a string, serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        sendReq(request);
    }

    public void share(String userName, Bitmap bitmap, String targetUrl) {
        if (isParamInvalid(userName, targetUrl)) {
            showErrorTip();
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(userName, targetUrl);// 分享文字
        // The given bitmap is attached as is, without going through CompressBitmap.
        if (bitmap != null) {
            weiboMessage.imageObject = getImageObj(bitmap);
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        sendReq(request);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendReq(SendMultiMessageToWeiboRequest request) {
        // AuthInfo carries the app key, the redirect URL and the permission scope list; the auth
        // listener's callbacks take no action.
        AuthInfo authInfo = new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        String token = "";
        mWeiboShareAPI.sendRequest(mActivity, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {

            }

            @Override
            public void onCancel() {
            }
        });
    }

    private Bitmap CompressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Encodes the bitmap only to measure its byte length.
        byte[] datas = BitmapCompress.bmpToByteArray(bitmap, false);

        // Example: a 300 KB image on a density-3 screen exceeds 204800 bytes and is compressed
        // with 480 for both sizes; a 50 KB image on a density-1.5 screen is compressed with 150
        // for both sizes; a 50 KB image on a density-3 screen is returned unchanged.
        if (datas.length > MAX_LENGTH || ViewUtils.getDensity() < MIN_DENSITY) {
            bitmap = BitmapCompress.fullCompressBitmap(bitmap, getThumSize(), getThumSize(), MAX_LENGTH);
        }
        return bitmap;
    }

    private Bitmap getBitmap(String imgUrl) {
        // Reads from BitmapManager's cache; the caller treats a null result as no image.
        return BitmapManager.getFromCache(imgUrl);
    }

    private boolean isParamInvalid(String userName, String targetUrl) {
        return TextUtils.isEmpty(userName) || TextUtils.isEmpty(targetUrl);
    }

    private void showErrorTip() {
        // Uses ToastUtils.show, whereas QQShare uses showLimited for the same message.
        ToastUtils.show(R.string.webpage_exception);
    }

    private int getThumSize() {
        int thumbSize = THUMB_SIZE;

        // The same density test as CompressBitmap picks the smaller edge size.
        if (ViewUtils.getDensity() < MIN_DENSITY) {
            thumbSize = MIN_THUMB_SIZE;
        }
        return thumbSize;
    }

    /**
     * 创建网页分享资源
     */
    private BaseMediaObject getWebpageObj(String text, String description, Bitmap image, String url) {
        // Each call gets a fresh GUID as identifier, and the default text comes from
        // weibo_default_text.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = text;
        mediaObject.description = description;
        mediaObject.setThumbImage(image);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = mActivity.getString(R.string.weibo_default_text);
        return mediaObject;
    }

    /**
     * 创建文本分享资源
     */
    private TextObject getTextObj(String userName, String url) {
        TextObject textObject = new TextObject();
        // The format string default_share_weibo_text takes the user name and the URL as its two
        // arguments, in that order.
        textObject.text = ViewUtils.getString(R.string.default_share_weibo_text, userName, url);
        return textObject;
    }

    /**
     * 创建图片分享资源
     */
    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        // The bitmap is set on the image object that the SDK sends with the message.
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

}
