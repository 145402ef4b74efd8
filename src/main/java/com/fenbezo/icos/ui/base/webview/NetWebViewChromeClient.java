package com.fenbezo.icos.ui.base.webview;

import android.webkit.WebChromeClient;

import com.fenbezo.icos.ui.base.BaseActivity;

/**
 * The WebView's chrome client for the app's web pages; it keeps WebChromeClient's default
 * handling (JavaScript dialogs, progress, title).
 */
public class NetWebViewChromeClient extends WebChromeClient {

    public NetWebViewChromeClient(BaseActivity activity) {
        super();
    }
}
