/*
 * Builds a WebView inside a PullToRefreshLayout, configures its settings, and maps
 * NetWebViewClient callbacks onto the refresh state and the layout's prompt view. loadUrl(String)
 * stores the page URL once. Pull-to-refresh, the retry prompt and onForeground all reload that
 * stored URL. Error and blank pages show a no-network prompt whose click retries the load, and a
 * finished good page hides the prompt. getRootView returns the refresh layout, which is what the
 * caller places on screen, not the bare WebView.
 */
package com.fenbezo.icos.ui.base.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.constant.UrlTranslator;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.IViewContainer;
import com.fenbezo.icos.ui.base.pulltorefresh.IPullable;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullToRefreshLayout;

public class WebViewHelper implements IViewContainer, IPullable, PullToRefreshLayout.OnRefreshListener {

    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes for the WebView app cache.
     */
    private static final int APPCACHE_MAXSIZE = 8 * 1024 * 1024;

    private WebView mWebView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private String mPageUrl;
    private PromptLayoutHelper mPromptLayoutHelper;

    public WebViewHelper(BaseActivity activity) {
        initWebView(activity);
    }

    private void initWebView(final BaseActivity activity) {
        mWebView = new WebView(activity);
        // The helper is passed in as the IPullable, so the layout asks isReadyForPullDown and
        // isReadyForPullUp before it starts a pull.
        mPullToRefreshLayout = new PullToRefreshLayout(activity, mWebView, this);

        mPullToRefreshLayout.setOnRefreshListener(this);
        // The prompt helper belongs to the refresh layout. Loading, error and hide calls all go
        // through this shared instance.
        mPromptLayoutHelper = mPullToRefreshLayout.getPromptLayoutHelper();

        mWebView.setWebViewClient(new NetWebViewClient(getWebviewStateListener()));
        mWebView.setWebChromeClient(new NetWebViewChromeClient(activity));
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                // A download is handed to an ACTION_VIEW intent, so another app handles it and the
                // WebView does not.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ActivityUtils.startActivity(activity, intent);
            }
        });

        setWebView(activity, mWebView);
    }

    private void setWebView(BaseActivity activity, WebView webview) {
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A scale of 0 leaves the initial zoom to the WebView's default behaviour.
        webview.setInitialScale(0);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.requestFocusFromTouch();

        // Content debugging starts only in the test environment, and only on API 19 or higher,
        // where this method exists.
        if (AcgnApp.getInstance().isTestEnv() && android.os.Build.VERSION.SDK_INT >= 19) {
            webview.setWebContentsDebuggingEnabled(true);
        }

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        /**
         * 字体设置
         * WebSettings.setDefaultFontSize(int size) 设置 WebView 文本字体默认字号大小，默认 16,
         * 表示字号为 medium
         * WebSettings.setDefaultFixedFontSize(int size) 设置 WebView 等宽字体默认字号大小,
         * 默认 13 WebSettings.setMinimumFontSize(int size) 设置 WebView 支持的最小字号,
         * 默认 8 WebSettings.setTextZoom(int textZoom) 设置网页的文本相对于标准大小的缩放比率,
         * 默认为 100%, 表示不缩放
         * WebView 的各个文字字号大小之间存在一个比例关系, 比如当使用 setDefaultFontSize(20)
         * 设置默认字号为 20 后, 标题字号默认也会进行相应调整, 可以通过 setTextZoom(int) 方法设定缩放比率来按比例控制，
         * 如 setTextZoom(200) 表示缩放两倍,
         * 这对于不同大小屏幕手机的文本自适应提供了方法
         */
        webSettings.setTextZoom(100);

        /**
         * 设置 Cache 模式:
         *
         * LOAD_CACHE_ONLY 不使用网络，只从本地加载
         * LOAD_DEFAULT 根据 cache-control 决定是否从网络上取数据
         * LOAD_NO_CACHE 不使用缓存，只从网络获取数据
         * LOAD_CACHE_ELSE_NETWORK 只要本地有，无论是否过期，都会使用缓存
         */
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        /**
         * 详情
         * setAppCacheEnabled(true)
         * 如果采用Android WebView,还要配置AppCache的页面缓存.
         * 可以设置缓存大小和缓存路径等
         */
        webSettings.setAppCacheEnabled(true);
        // The cache size limit and path are set alongside enabling the cache. Both directories
        // below come from getDir with mode 0, which is private to the app.
        webSettings.setAppCacheMaxSize(APPCACHE_MAXSIZE);
        String appCacheFile = AcgnApp.getInstance().getDir("cache", 0).getPath();
        webSettings.setAppCachePath(appCacheFile);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        /**
         * WebView缓存数据库
         * setDatabaseEnabled(true)
         * setDomStorageEnabled(true)
         */
        webSettings.setDatabaseEnabled(true);
        String databasePath = AcgnApp.getInstance().getDir("database", 0).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);

        webSettings.getUserAgentString();
    }

    private NetWebViewClient.NetWebviewStateListener getWebviewStateListener() {
        return new NetWebViewClient.NetWebviewStateListener() {

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                // The refresh is closed as failed before the prompt is shown, so a pull in
                // progress does not keep spinning over the error view.
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                showErrorView();
            }

            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onPageFinished(boolean isBlankPage) {
                // The refresh is closed as succeeded even for a blank page. The blank flag only
                // decides whether the error prompt or the page is shown.
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                if (isBlankPage) {
                    showErrorView();
                } else {
                    // hide prompt
                    mPromptLayoutHelper.hide();
                }
            }
        };
    }

    private void showErrorView() {
        mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_NET,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retries the stored URL directly without showLoading, unlike the private
                        // loadUrl().
                        mWebView.loadUrl(mPageUrl);
                    }
                });
    }

    public void loadUrl(String pageUrl) {
        // Only the first call sets and loads the URL. Later calls are ignored, so the helper keeps
        // its first page for its whole life.
        if (mPageUrl == null) {
            mPageUrl = UrlTranslator.translateUrl(filterUrlParam(pageUrl));
            loadUrl();
        }
    }

    private void loadUrl() {
        // The loading prompt goes up before the request, and the page-finished or error callback
        // replaces it.
        mPromptLayoutHelper.showLoading();
        mWebView.loadUrl(mPageUrl);
    }

    private String filterUrlParam(String url) {
        // Only the part after the first '?' is changed: every '/' in it is dropped. For example,
        // "a/b?x=1/2&y=/z" becomes "a/b?x=12&y=z". A URL without '?' is returned unchanged.
        if (url.contains("?")) {
            int i = url.indexOf("?");
            StringBuffer sb = new StringBuffer(url.substring(0, i + 1));
            String param = url.substring(i + 1);
            sb.append(param.replaceAll("/", ""));
            url = sb.toString();
        }
        return url;
    }

    @Override
    public View getRootView() {
        return mPullToRefreshLayout;
    }

    @Override
    public View getScrollableView() {
        return mWebView;
    }

    @Override
    public void onForeground() {
        loadUrl();
    }

    @Override
    public void refreshOnForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onEvent(AcgnEvent event) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        mWebView.loadUrl(mPageUrl);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public boolean isReadyForPullDown() {
        // A pull down is allowed only when the page is scrolled to its top (scrollY 0 or less).
        return mWebView.getScrollY() <= 0;
    }

    @Override
    public boolean isReadyForPullUp() {
        // Always false, so the layout never starts a pull up, and onLoadMore stays empty.
        return false;
    }

}
