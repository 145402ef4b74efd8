/*
 * Shows a web page in a full-screen activity. It puts WebViewHelper's root view into the layout's
 * content container, sets the title from the "title" intent extra and loads the URL from the "url"
 * extra.
 */
package com.fenbezo.icos.ui.base.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebViewHelper mWebViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_page);
        init();
    }

    private void initTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
    }

    private void init() {
        setDefaultTitle();
        initWebView();
    }

    private void setDefaultTitle() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty extra keeps whatever title the layout already has.
        if (!TextUtils.isEmpty(title)) {
            initTitle(title);
        }
    }

    private void initWebView() {
        ViewGroup content = (ViewGroup) findViewById(R.id.content);
        mWebViewHelper = new WebViewHelper(this);
        content.addView(mWebViewHelper.getRootView());
        String url = getUrl();
        // With no URL the helper's view is still added, but nothing is loaded.
        if (url != null) {
            mWebViewHelper.loadUrl(url);
        }
    }

    /**
     * Protected so that a subclass can supply its URL from somewhere other than the intent.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
