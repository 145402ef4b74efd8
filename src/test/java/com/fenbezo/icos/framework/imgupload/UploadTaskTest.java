/*
 * Checks that an UploadTask started on a local file sends the file to the test server and reports
 * the outcome to its listener on the main looper, with STATE_FINISHED, error code 0 and a URL on
 * that server. Reading that URL back must give exactly the bytes that were written. The TestServer
 * rule serves the upload, and the test polls a list filled by the listener because start() returns
 * before the upload completes.
 */
package com.fenbezo.icos.framework.imgupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenbezo.icos.TestServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void uploadSendsTheFileAndReturnsTheServersUrl() throws Exception {
        TestServer.signIn("uploader");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        byte[] bytes = "not really a jpeg, but bytes all the same".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);

        final List<Integer> statesSeen = new ArrayList<>();
        // A one-element array lets the anonymous listener store a value that the test reads
        // afterwards, since captured locals must be effectively final.
        final boolean[] onMain = {false};
        UploadTask task = new UploadTask(file.getPath(), 1);
        task.setOnUploadCompleteListener(new UploadTask.OnUploadCompleteListener() {
            @Override
            public void onUploadComplete(UploadTask done) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                statesSeen.add(done.getState());
            }
        });
        task.start();
        // The list is the only completion signal, so the test waits until the listener has
        // recorded at least one state.
        TestServer.waitFor(() -> !statesSeen.isEmpty());

        assertTrue(onMain[0]);
        assertEquals(UploadTask.STATE_FINISHED, (int) statesSeen.get(0));
        assertEquals(0, task.getErrorCode());
        // The returned URL must point at the same test server, not at some other host.
        assertTrue(task.getResponseImgUrl().startsWith(mServer.getBaseUrl()));
        // Fetching the URL and comparing the bytes shows that the server stored the uploaded
        // content, not just that it answered with an address.
        try (InputStream in = new URL(task.getResponseImgUrl()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
