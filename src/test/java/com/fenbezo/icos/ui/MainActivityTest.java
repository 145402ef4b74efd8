/*
 * Checks the splash screen. After three seconds of window focus it moves on to login when no
 * account is stored, or to Home when the stored token is still valid. Its background image opens
 * the target of the banner fetched from the server. Time is advanced on the main looper in small
 * steps with short real sleeps between them, so that server replies arriving on other threads get
 * processed.
 */
package com.fenbezo.icos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.login.MainLoginActivity;
import com.fenbezo.icos.ui.works.WorksDetailActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash, its banner, and the way on to login or Home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestServer mServer = new TestServer();

    private static MainActivity splash() {
        // Focus is granted explicitly because the delay only counts while the window has focus.
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The window keeps its focus this long; replies from the server arrive meanwhile. */
    private static void focusedFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void freshInstallOpensLoginAfterThreeFocusedSecondsAndTheBannerOpensItsTarget() throws Exception {
        MainActivity first = splash();
        // the splash fetches its banners meanwhile (pos=2: a works page)
        TestServer.waitFor(() -> PreferenceUtils.getString("main_background_info") != null);
        focusedFor(2900);
        // 2900 ms is not yet enough, while the extra 200 ms takes the total past 3000 ms and
        // starts login.
        assertNull(next());
        focusedFor(200);
        assertEquals(MainLoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(first.isFinishing());

        MainActivity second = splash();
        // The second splash uses the stored works banner. Tapping the background opens
        // WorksDetailActivity for works 1.
        TestServer.tap(second.findViewById(R.id.background));
        Intent target = next();
        assertEquals(WorksDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1", target.getStringExtra("worksId"));
    }

    @Test
    public void storedTokenIsRefreshedAndOpensHomeWhileABadOneIsCleared() throws Exception {
        AccountManager.saveUserId(TestServer.signIn("qq-main"));
        splash();
        TestServer.pace();
        focusedFor(3000);
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // After the refresh the account is still signed in.
        assertTrue(AccountManager.hasLogined());

        AccountManager.saveToken("stale");
        // With a stale token the splash clears the session, so hasLogined turns false even before
        // the delay ends.
        splash();
        TestServer.waitFor(() -> !AccountManager.hasLogined());
        focusedFor(3000);
        assertEquals(MainLoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AccountManager.hasLogined());
    }
}
