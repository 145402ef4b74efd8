/*
 * Checks BaseViewPager's touch handling and auto-scroll by feeding it synthetic MotionEvents and
 * advancing the Robolectric main looper's clock. Each test gets a 400 by 200 pager with three
 * empty pages from setUp, whose listeners append strings to mCalls, so a test can compare the
 * exact order of callbacks with one toString. Scroll-state changes are ignored and not recorded.
 * touch() sends one event and lets 20 ms pass. The tap test swaps in a subclass that keeps every
 * touch for itself and reports scrolling as off.
 */
package com.fenbezo.icos.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewGroupPagerTest {

    private BaseViewPager mPager;
    /**
     * Filled by the listeners in the order the pager calls them; tests compare its toString, such
     * as "[direction -1, selected 2, direction 0]". JUnit makes a new test instance per method, so
     * the list starts empty in each test.
     */
    private final List<String> mCalls = new ArrayList<String>();

    @Before
    public void setUp() {
        mPager = new BaseViewPager(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            mPager.addView(new View(RuntimeEnvironment.getApplication()));
        }
        // Gives the pager a fixed 400 by 200 size before any touch, so the drag distances in the
        // tests are judged against a known width.
        mPager.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        mPager.layout(0, 0, 400, 200);
        // Only direction and selection are recorded; the scroll-state callback is left empty so
        // state changes don't clutter the expected lists.
        mPager.setPageListener(new ViewGroupPager.PageListener() {
            @Override
            public void onPageSrcollStateChange(int state) {
            }

            @Override
            public void onPageSelseted(int index) {
                mCalls.add("selected " + index);
            }

            @Override
            public void onPageScrollDirection(int direction) {
                mCalls.add("direction " + direction);
            }
        });
        mPager.setPageClickListener(new ViewGroupPager.PageClickListener() {
            @Override
            public void onPageClick() {
                mCalls.add("click");
            }
        });
    }

    /**
     * Both the down time and the event time are the current uptime; y is fixed at 100, the
     * vertical middle. dispatchTouchEvent sends the event through both interception and
     * onTouchEvent, as a real touch would go.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, 100, 0);
        mPager.dispatchTouchEvent(ev);
        ev.recycle();
        // Robolectric's looper clock drives SystemClock, so each call moves time on by 20 ms and
        // successive events carry increasing times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void dragFromFirstPageWrapsToLastAndSelectsBeforeDirectionReset() {
        // The finger goes from x=50 to x=300, a 250-pixel drag to the right on page 0. The test
        // expects this to mean direction -1 and to wrap to index 2, the last of three pages.
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_MOVE, 150);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_UP, 300);
        // One second lets the settle animation finish before the callbacks are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The order is checked on purpose: selection of page 2 must be reported before the
        // direction drops back to 0.
        assertEquals("[direction -1, selected 2, direction 0]", mCalls.toString());
        assertEquals(2, mPager.getCurrentIndex());
    }

    @Test
    public void tapClicksEvenWhenScrollingIsOff() {
        // mPager is reassigned so that touch() now dispatches to the banner. The setUp pager and
        // its listeners are left out of this test.
        BannerLike banner = new BannerLike();
        mPager = banner;
        banner.addView(new View(RuntimeEnvironment.getApplication()));
        setUpListenersOn(banner);
        touch(MotionEvent.ACTION_DOWN, 50);
        // A 2-pixel move, with the banner refusing to scroll, still has to end as a single click.
        touch(MotionEvent.ACTION_MOVE, 52);
        touch(MotionEvent.ACTION_UP, 52);

        assertEquals("[click]", mCalls.toString());
    }

    @Test
    public void autoScrollStartedTwiceMovesOnePagePerInterval() {
        // Started before it is shown, as the banner does, and again once shown.
        mPager.startAutoScroll();
        // Setting it as an activity's content attaches the pager to a shown window, so the second
        // start runs under the same conditions as the banner once it is visible.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mPager);
        mPager.startAutoScroll();
        // In 4.5 s the test expects a single advance from index 0 to 1, even though auto-scroll
        // was started twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("[direction 1, selected 1, direction 0]", mCalls.toString());

        // Stopping twice must be harmless. Ten more seconds with no change of index shows that no
        // scroll step is still pending.
        mPager.stopAutoScroll();
        mPager.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, mPager.getCurrentIndex());
    }

    /**
     * Sizes and lays out the given pager as setUp does, but installs only a click listener, so any
     * page movement from it leaves no trace in mCalls.
     */
    private void setUpListenersOn(BaseViewPager pager) {
        pager.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 200);
        pager.setPageClickListener(new ViewGroupPager.PageClickListener() {
            @Override
            public void onPageClick() {
                mCalls.add("click");
            }
        });
    }

    /** Like the banner with one picture: scrolling off, every touch taken from the pages. */
    private static class BannerLike extends BaseViewPager {
        BannerLike() {
            super(RuntimeEnvironment.getApplication(), null);
        }

        /**
         * Calls super so the pager still sees each event, then returns true so every touch goes to
         * this view's own onTouchEvent instead of its child page.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            super.onInterceptTouchEvent(ev);
            return true;
        }

        @Override
        public boolean isScrollEnable() {
            return false;
        }
    }
}
