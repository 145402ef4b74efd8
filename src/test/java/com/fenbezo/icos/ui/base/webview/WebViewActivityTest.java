/*
 * Follows one path from the home screen's Discover banner into WebViewActivity, with the
 * TestServer rule supplying every URL. Because Robolectric's WebView fetches nothing, the test
 * calls the page's WebViewClient callbacks by hand. It checks the title carried from the banner,
 * the URL loaded, a reload on pull-down and the no-net prompt after errors and portal links. It
 * also checks that a download becomes an ACTION_VIEW intent. It ends back on the banner: a swipe
 * to the second page, then a shrink of the list to one item.
 */
package com.fenbezo.icos.ui.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.HotBannerBean;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.discover.BannerViewPager;

import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void pageShowsTitleReloadsOnPullAndHandsDownloadsToTheBrowser() throws Exception {
        // the Discover tab's first banner links to a web page
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_bar_discover).performClick();
        BannerViewPager banner = (BannerViewPager) home.findViewById(R.id.banner_content);
        TestServer.waitFor(() -> banner.getChildCount() > 0);
        TestServer.pace();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap on the first banner page.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        // The tap only records an intent; its url extra is checked and the same intent then builds
        // WebViewActivity directly.
        Intent intent = shadowOf(home).getNextStartedActivity();
        String url = mServer.getBaseUrl() + "/web/works?worksId=1";
        assertEquals(url, intent.getStringExtra("url"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("夏日泳装季开始啦", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The content view's first child is the refresh container. Its first child is the WebView
        // and its last child, taken below, is the no-net prompt.
        ViewGroup refresh = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        WebView web = (WebView) refresh.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        // Robolectric's WebView loads nothing: the page client hears what the engine would tell it
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        View prompt = refresh.getChildAt(refresh.getChildCount() - 1);
        // The prompt is hidden after a load that started and finished normally.
        assertEquals(View.GONE, prompt.getVisibility());

        // after a link inside the page, a pull down loads the page again
        shadow.performSuccessfulPageLoadClientCallbacks();
        // loadUrl changes the last loaded URL, so the pull must bring back the banner's page, not
        // this inner link.
        web.loadUrl(mServer.getBaseUrl() + "/web/post?postId=1");
        TestServer.pull(refresh, 600);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, prompt.getVisibility());

        // a load error shows the no-net prompt; tapping it loads the page again
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "", url);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // the empty page that replaces the engine's error page keeps the prompt
        client.onPageStarted(web, "data:text/html,", null);
        client.onPageFinished(web, "data:text/html,");
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The last loaded URL becomes about:blank here; the prompt button must still reload the
        // banner's page.
        web.loadUrl("about:blank");
        prompt.findViewById(R.id.prompt_btn).performClick();
        assertEquals(url, shadow.getLastLoadedUrl());

        // a link to a carrier's sign-in portal counts as a blank page: the prompt shows
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, prompt.getVisibility());
        String portal = mServer.getBaseUrl() + "/web/post?wlanacname=cmcc&wlanuserip=10.0.0.2";
        // This URL carries wlanacname and wlanuserip query parameters. After it passes through
        // shouldOverrideUrlLoading and finishes loading, the prompt shows just as for a failed
        // load.
        client.shouldOverrideUrlLoading(web, portal);
        client.onPageStarted(web, portal, null);
        client.onPageFinished(web, portal);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // a download link goes to the browser
        TestServer.pace();
        // User agent, content disposition and mime type are empty and the length is 1; only the
        // URL is checked in the intent that follows.
        shadow.getDownloadListener().onDownloadStart(mServer.getBaseUrl() + "/download/icos.apk", "", "", "", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(mServer.getBaseUrl() + "/download/icos.apk"), view.getData());

        // swiped to the second banner, then given a list of one: that banner's picture shows
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, banner.getCurrentIndex());
        HotBannerBean one = new HotBannerBean();
        one.imgUrl = mServer.getBaseUrl() + "/img/placeholder.png";
        // The list shrinks to one item while index 1 is current; the assertion needs child 0 to
        // show a drawable afterwards.
        banner.update(Collections.singletonList(one));
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
    }
}
