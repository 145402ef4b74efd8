/*
 * Tracks WebView page loads and reports them to one NetWebviewStateListener as start, finish and
 * error calls. Two flags carry state between callbacks: mBlankPage marks a page whose URL fails
 * isUrlInvalid, and mIgnoreFinish holds back the finish report for URLs that match mRedirectPages.
 * onPageStarted sets both flags again for each new page, so onPageFinished reports on the page
 * that started last.
 */
package com.fenbezo.icos.ui.base.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbezo.icos.framework.utils.Utils;

public class NetWebViewClient extends WebViewClient {

    public interface NetWebviewStateListener {

        void onReceivedError(int errorCode, String description, String failingUrl);

        void onPageFinished(boolean isBlankPage);

        void onPageStarted(String url);

    }

    private NetWebviewStateListener mListener;
    private static final String CMCC_IDE_NOTIFICATION_NAME = "wlanacname";
    private static final String CMCC_IDE_NOTIFICATION_IP = "wlanuserip";
    private boolean mIgnoreFinish = false;
    private String[] mRedirectPages = {};
    private boolean mBlankPage = false;

    public NetWebViewClient(NetWebviewStateListener listener) {
        mListener = listener;
    }

    /**
     * Returning false lets the WebView load the URL itself. A matching URL only raises the blank
     * flag, and the next onPageStarted sets it again.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isUrlInvalid(url)) {
            mBlankPage = true;
        }
        return false;
    }

    private boolean isUrlInvalid(String url) {
        // A URL counts as invalid when the shared utility rejects it or when it contains either of
        // the two query markers above.
        return Utils.isUrlInvalid(url) || url.contains(CMCC_IDE_NOTIFICATION_NAME) || url.contains(CMCC_IDE_NOTIFICATION_IP);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mIgnoreFinish = isRedirectPages(url);
        // The page that starts counts as blank by the same test shouldOverrideUrlLoading uses, so
        // the empty page loaded after an error is blank too.
        mBlankPage = isUrlInvalid(url);
        mListener.onPageStarted(url);
    }

    private boolean isRedirectPages(String url) {
        // Matches on substrings. The first hit returns true, and an empty array returns false, so
        // the finish is reported.
        for (String redirectPage: mRedirectPages) {
            if (url.contains(redirectPage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mIgnoreFinish) {
            mListener.onPageFinished(mBlankPage);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String errorHtml = "";
        // Loading this markup into the same view replaces the failed page and starts a new load.
        // The listener hears of the error only after that load is requested.
        view.loadData(errorHtml, "text/html", "UTF-8");
        mListener.onReceivedError(errorCode, description, failingUrl);
    }

}
