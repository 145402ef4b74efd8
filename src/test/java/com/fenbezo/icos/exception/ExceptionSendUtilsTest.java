package com.fenbezo.icos.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.framework.utils.StorageUtils;
import com.fenbezo.icos.server.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExceptionSendUtilsTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void savedCrashIsSentOnceThenKeptAsHistory() throws Exception {
        File home = new File(StorageUtils.getHomeDirAbsolute());
        ExceptionSendUtils.saveException(new IllegalStateException("first crash"));
        sendAndWait(1);
        assertTrue(description(0).contains("first crash"));
        assertFalse(new File(home, "lognew").exists());
        String history = new String(Files.readAllBytes(new File(home, "log").toPath()), "UTF-8");
        assertTrue(history.contains("first crash"));
        // The history holds the crash text without the pending file's name.
        assertFalse(history.contains("new_log"));

        // 下一次只发新的日志
        ExceptionSendUtils.saveException(new IllegalStateException("second crash"));
        sendAndWait(2);
        assertTrue(description(1).contains("second crash"));
        // The second send carries only the second crash, not the history already sent.
        assertFalse(description(1).contains("first crash"));
    }

    private void sendAndWait(final int count) throws Exception {
        ExceptionSendUtils.checkLog();
        // Moves the main looper's clock 30 s ahead so that delayed work posted by `checkLog` runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Both conditions together mark the end of a send: the server has the log and the pending
        // file has been removed.
        TestServer.waitFor(() -> crashLogs().size() == count
                && !new File(StorageUtils.getHomeDirAbsolute(), "lognew").exists());
        assertEquals(count, crashLogs().size());
    }

    private String description(int index) throws Exception {
        return crashLogs().get(index).get("description");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> crashLogs() throws Exception {
        Field field = StubServer.class.getDeclaredField("crashLogs");
        field.setAccessible(true);
        // Copies the list while holding the server's monitor, so the assertions work on a
        // snapshot.
        synchronized (mServer.server()) {
            return new ArrayList<>((List<Map<String, String>>) field.get(mServer.server()));
        }
    }
}
