/*
 * Drives the sign-in screens under Robolectric against the TestServer rule and checks that a QQ or
 * Weibo login stores the account and sends the user on to the right screen. Each test builds an
 * activity and taps a login button. It then uses next to catch the activity the app starts,
 * checking its class before building it. The first test afterwards reads follow counts from the
 * server to confirm what the recommend screens sent, and registers an event listener before
 * logging in so it can count the events the login raises.
 */
package com.fenbezo.icos.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.listener.EventListenerManager;
import com.fenbezo.icos.framework.listener.ForegroundEventListener;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.MainActivity;
import com.fenbezo.icos.ui.login.recommend.RecommendUsersActivity;
import com.fenbezo.icos.ui.login.recommend.RecommendWorksActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in with QQ or Weibo, then the first login's works and users to follow. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestServer mServer = new TestServer();
    /**
     * One-slot holder, so the lambda passed to waitFor can keep the intent it found; Java does not
     * let a lambda assign a plain local variable.
     */
    private final Intent[] mNext = new Intent[1];

    /** Waits for the next screen the app starts and brings it up. */
    private Activity next(Class<? extends Activity> expected) throws Exception {
        // getNextStartedActivity hands each intent out once, so the assignment keeps the intent it
        // returns for the checks below; the wait ends on the first non-null intent.
        TestServer.waitFor(() -> (mNext[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), mNext[0].getComponent().getClassName());
        // setup takes the activity through create, start and resume with the captured intent, so
        // the extras that the previous screen put there reach it.
        return Robolectric.buildActivity(expected, mNext[0]).setup().get();
    }

    private static int followed(String path) throws Exception {
        // Asks the server for the signed-in user's statistics at the given path and returns its
        // followedCount field, which shows what the follow screens actually sent.
        return TestServer.call(path, "userId", AccountManager.getUserId()).getInt("followedCount");
    }

    @Test
    public void qqLoginSavesTheAccountThenTheFirstLoginFollowsThePickedWorksAndUsers() throws Exception {
        // A different account is signed in on the server before the app's own QQ login runs.
        TestServer.signIn("qq-someone-else");
        AccountManager.saveToken("");
        final List<AcgnEvent> events = new ArrayList<>();
        // Collects foreground events from this point on; the check after the login expects exactly
        // one.
        EventListenerManager.addListener((ForegroundEventListener) events::add, 100);
        // the splash of a fresh install loads the recommendations
        Robolectric.buildActivity(MainActivity.class).setup();

        Activity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        TestServer.tap(login.findViewById(R.id.login_qq));
        RecommendWorksActivity works = (RecommendWorksActivity) next(RecommendWorksActivity.class);
        assertTrue(AccountManager.hasLogined());
        assertEquals(1, events.size());
        // The login screen must close itself once the recommend screen has been started.
        assertTrue(login.isFinishing());

        GridView grid = works.findViewById(R.id.recommend_gridview);
        assertEquals(6, grid.getAdapter().getCount()); // "all" and the five works
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1); // the first works is dropped
        TestServer.tap(works.findViewById(R.id.continue_btn));
        Activity users = next(RecommendUsersActivity.class);
        TestServer.tap(users.findViewById(R.id.continue_btn));
        next(HomeActivity.class);
        // Five works were shown and one was dropped in the grid, which leaves 4 followed works;
        // the users screen is passed without any change and is expected to leave exactly one
        // followed user.
        assertEquals(4, followed("/Api/Works/getStatistics"));
        assertEquals(1, followed("/Api/User/getStatistics"));
    }

    @Test
    public void weiboLoginClosesTheLoginScreenAndAReturningFollowerGoesStraightHome() throws Exception {
        // LoginActivity is built directly; after the Weibo click this test waits for the screen to
        // finish instead of looking for a started activity.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weibo).performClick();
        TestServer.waitFor(login::isFinishing);
        assertTrue(AccountManager.hasLogined());
        assertEquals(LoginManager.OPEN_TYPE_WEIBO, LoginManager.getInstance().getCurOpenType());
        String userId = AccountManager.getUserId();

        // Following one works makes this account a returning follower; cleanAccount then clears
        // the app's local login, and the second Weibo login must go straight to HomeActivity with
        // the same user id.
        TestServer.call("/Api/Followwork/addRssWorks", "worksIds", "[\"1\"]");
        AccountManager.cleanAccount();
        TestServer.tap(Robolectric.buildActivity(MainLoginActivity.class).setup().get().findViewById(R.id.login_weibo));
        next(HomeActivity.class);
        assertEquals(userId, AccountManager.getUserId());
    }
}
