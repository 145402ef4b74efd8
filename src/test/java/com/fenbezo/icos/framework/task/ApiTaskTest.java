/*
 * Exercises ApiTask and its HTTP path against the TestServer. The cases cover delivery of parsed
 * data to a registered listener on the main looper, a task that starts only once, the toast shown
 * when a listener leaves an error unhandled, statistics for a chosen user, the response cache
 * under MODE_DEFAULT and MODE_NO_CACHE, and an orderly task that chains two requests. Some tests
 * start tasks and poll with TestServer.waitFor until listener results land in a list. Others run
 * ApiTaskExecutor.HttpWorker synchronously on the test thread and inspect the ApiRequest
 * afterwards.
 */
package com.fenbezo.icos.framework.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.apitask.DiscoverTask;
import com.fenbezo.icos.apitask.PostListOrderlyApiTask;
import com.fenbezo.icos.apitask.StatisticTask;
import com.fenbezo.icos.bean.CosListBean;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.bean.HomeDiscoverBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.ui.login.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void parsedDataReachesListenerOnMainThread() throws Exception {
        final List<Response<HomeDiscoverBean>> results = new ArrayList<>();
        final boolean[] onMain = {false};
        DiscoverTask task = new DiscoverTask();
        task.registerListener(new ApiTask.IApiResponseListener<HomeDiscoverBean>() {
            @Override
            public boolean onResult(Response<HomeDiscoverBean> result) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                results.add(result);
                return false;
            }
        });
        assertTrue(task.start());
        // A second start on a running task returns false, so it must not send a second request.
        assertFalse(task.start());
        TestServer.waitFor(() -> !results.isEmpty());

        assertTrue(onMain[0]);
        assertEquals(0, results.get(0).getErrorCode());
        // DiscoverTask reads the banner and the hot list by their push positions
        assertFalse(results.get(0).getData().banner.isEmpty());
        assertNotNull(results.get(0).getData().cosList);
        // This waitFor pass has a condition that is already true, so any duplicate delivery from
        // the second start gets its chance to arrive before the count below is checked.
        TestServer.waitFor(() -> true);
        assertEquals(1, results.size());
    }

    @Test
    public void errorCodeReachesDefaultHandlerOnlyWhenListenerReturnsFalse() throws Exception {
        // The statistics of a user the server does not know: it refuses them.
        final List<Response> results = new ArrayList<>();
        // Runs twice, first with the listener claiming the error and then with it declining. The
        // order matters, because the no-toast check only holds while no earlier round has produced
        // a toast.
        for (final boolean handled : new boolean[] {true, false}) {
            StatisticTask task = new StatisticTask("someone", ApiRequest.MODE_NO_CACHE);
            task.registerListener(new ApiTask.IApiResponseListener() {
                @Override
                public boolean onResult(Response result) {
                    results.add(result);
                    return handled;
                }
            });
            task.start();
            // This is the list size expected once this round's result arrives: 1 in the first
            // round, 2 in the second.
            final int count = results.size() + 1;
            TestServer.waitFor(() -> results.size() == count);
            // A positive error code is how the refusal shows up in the Response.
            assertTrue(results.get(count - 1).getErrorCode() > 0);
            if (handled) {
                assertNull(ShadowToast.getTextOfLatestToast());
            }
        }
        // Only the second, unhandled result may have reached the default handler, and its message
        // is what the toast shows.
        assertEquals(results.get(1).getErrorMsg(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsAreOfTheGivenUser() throws Exception {
        String followed = TestServer.signIn("stat-followed");
        String other = TestServer.signIn("stat-other");
        // The follow is made right after stat-other signs in, so stat-other follows stat-followed.
        // The app then stores stat-viewer's id, and stat-viewer follows no one.
        TestServer.call("/Api/Followuser/addFollow", "userList", "[\"" + followed + "\"]");
        AccountManager.saveUserId(TestServer.signIn("stat-viewer"));

        final List<Response<StatisticTask.StatisticsData>> results = new ArrayList<>();
        StatisticTask task = new StatisticTask(other, ApiRequest.MODE_NO_CACHE);
        task.registerListener(new ApiTask.IApiResponseListener<StatisticTask.StatisticsData>() {
            @Override
            public boolean onResult(Response<StatisticTask.StatisticsData> result) {
                results.add(result);
                return false;
            }
        });
        assertTrue(task.start());
        TestServer.waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getErrorCode());
        // A count of 1 is stat-other's number, which shows the statistics belong to the requested
        // user rather than to the saved viewer.
        assertEquals(1, results.get(0).getData().mFollowedCount);
    }

    @Test
    public void cachedResponseWithinTtlSkipsNetworkAndMode101Bypasses() throws Exception {
        ApiRequest first = bannerRequest(ApiRequest.MODE_DEFAULT);
        // The HttpWorker runs inline on the test thread. In MODE_DEFAULT this first call goes to
        // the network and leaves a cached copy behind.
        new ApiTaskExecutor.HttpWorker(first).run();
        assertEquals(0, first.getErrorCode());
        assertFalse(first.isLoadFromCache());

        // icos.server still names the stopped server's port
        mServer.server().stop();

        ApiRequest cached = bannerRequest(ApiRequest.MODE_DEFAULT);
        // With the server stopped, only a cache hit can give a response, and it must match the
        // first one exactly.
        new ApiTaskExecutor.HttpWorker(cached).run();
        assertTrue(cached.isLoadFromCache());
        assertEquals(first.getResponseData(), cached.getResponseData());

        ApiRequest noCache = bannerRequest(ApiRequest.MODE_NO_CACHE);
        // MODE_NO_CACHE skips the stored copy even though it is present, so it meets the stopped
        // server and gets a network error with empty data.
        new ApiTaskExecutor.HttpWorker(noCache).run();
        assertFalse(noCache.isLoadFromCache());
        assertTrue(ErrorCode.isNetWorkError(noCache.getErrorCode()));
        assertEquals("", noCache.getResponseData());
    }

    /**
     * Every call builds the same path and params, and that sameness is what lets a later request
     * find the entry cached by an earlier one.
     */
    private static ApiRequest bannerRequest(int mode) {
        ApiRequest request = new ApiRequest("/Api/Banners/popular");
        request.addParam("pos", "1");
        request.setRequestMode(mode);
        return request;
    }

    @Test
    public void orderlyTaskRunsItsStepsInOrder() throws Exception {
        TestServer.signIn("orderly");
        ApiRequest addPost = new ApiRequest("/api/Post/addPost");
        // Creates a post to collect, so that the collection list has exactly one entry.
        addPost.addParam("content", "第一帖");
        addPost.addParam("imgs", "[\"" + mServer.getBaseUrl() + "/img/placeholder.png\"]");
        addPost.setRequestMethod(2);
        new ApiTaskExecutor.HttpWorker(addPost).run();
        ApiRequest collect = new ApiRequest("/Api/Collection/do");
        // The new post's id is read from addPost's JSON response and passed to the collect call.
        collect.addParam("postId", new org.json.JSONObject(addPost.getResponseData()).getString("postId"));
        collect.addParam("action", "1");
        new ApiTaskExecutor.HttpWorker(collect).run();
        assertEquals(0, collect.getErrorCode());

        // Step 0 (the collection) brings only post ids; step 1 (getPosts) must follow it to fill
        // content and author. Here step 1 ends before the parsing thread begins to wait for it.
        final AtomicReference<Thread> stepThread = new AtomicReference<>();
        // The subclass records which thread parses the getPosts step. It then stalls the parsing
        // thread in startNextStepTask, so that the ordering described above is forced.
        PostListOrderlyApiTask task = new PostListOrderlyApiTask() {
            @Override
            protected void onStepParse(ArrayList<ApiRequest> reqs, int step) {
                // super runs first, so the step thread is recorded only after that step's own
                // parsing is done.
                super.onStepParse(reqs, step);
                if (step == STEP_GET_POST) {
                    stepThread.set(Thread.currentThread());
                }
            }

            @Override
            public boolean startNextStepTask() {
                boolean started = super.startNextStepTask();
                // on the parsing thread: until the step's pool thread is idle again
                long end = System.currentTimeMillis() + 10000;
                // The loop exits in three cases: the step ran on this same thread, the deadline
                // passed, or the step's thread is parked in TIMED_WAITING. It polls every 5 000
                // 000 ns, which is 5 ms.
                while (started && stepThread.get() != Thread.currentThread() && System.currentTimeMillis() < end
                        && (stepThread.get() == null || stepThread.get().getState() != Thread.State.TIMED_WAITING)) {
                    LockSupport.parkNanos(5000000);
                }
                return started;
            }
        };
        // The collection list is step 0, the only request pushed by hand.
        task.pushRequest(new ApiRequest("/Api/Collection/getList"));
        final List<Response<CosListBean>> results = new ArrayList<>();
        task.registerListener(new ApiTask.IApiResponseListener<CosListBean>() {
            @Override
            public boolean onResult(Response<CosListBean> result) {
                results.add(result);
                return false;
            }
        });
        task.start();
        TestServer.waitFor(() -> !results.isEmpty());

        assertEquals(0, results.get(0).getErrorCode());
        List<CosListItemBean> posts = results.get(0).getData().getList();
        // There is one post, and its content and author name are filled in, which only step 1
        // could have supplied.
        assertEquals(1, posts.size());
        assertEquals("第一帖", posts.get(0).content);
        assertTrue(posts.get(0).userName.length() > 0);
    }
}
