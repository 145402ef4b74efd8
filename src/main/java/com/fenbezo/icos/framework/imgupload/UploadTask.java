/*
 * Uploads one local image file as a hand-built multipart POST on a shared pool of worker threads
 * and reports the outcome on the main thread. start() hands the job to the pool, the worker runs
 * upload(), which writes the form fields, streams the file and reads the server's JSON envelope,
 * and the result is then posted to the main thread, where the task's fields are set and the
 * listener is called. mState and mStopped are volatile because start and stop write them on the
 * caller's thread while the posted callback reads them.
 */
package com.fenbezo.icos.framework.imgupload;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.constant.ApiParamConstants;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.constant.URLConstants;
import com.fenbezo.icos.framework.task.ApiTaskExecutor;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.ui.login.AccountManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传一张图片（multipart 的 file 字段），服务器返回图片地址 data.url。
 * 完成回调在主线程，回调时 getState() 已是 {@link #STATE_FINISHED}；stop() 之后不再回调。
 */
public class UploadTask {

    private static final String TAG = "UploadTask";

    public static final int TYPE_POST_IMG = 0;
    public static final int TYPE_USER_ICON = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;

    private static final String BOUNDARY = "----icosUploadBoundary7MA4YWxk";
    /**
     * At most three uploads run at once and further tasks wait in the pool's queue; the pool is
     * static, so all tasks share it for the life of the process.
     */
    private static final ExecutorService sUploadPool = Executors.newFixedThreadPool(3);

    public interface OnUploadCompleteListener {
        void onUploadComplete(UploadTask task);
    }

    private final String mFilePath;
    private final int mType;
    private OnUploadCompleteListener mListener;
    private volatile int mState = STATE_IDLE;
    private volatile boolean mStopped;
    private int mErrorCode;
    private String mResponseImgUrl = "";

    public UploadTask(String filePath) {
        this(filePath, TYPE_POST_IMG);
    }

    public UploadTask(String filePath, int type) {
        mFilePath = filePath;
        mType = type;
    }

    public void setOnUploadCompleteListener(OnUploadCompleteListener listener) {
        mListener = listener;
    }

    public void start() {
        // A start while the task is running is ignored; from idle or finished it begins a fresh
        // upload.
        if (mState == STATE_RUNNING) {
            return;
        }
        // Clearing the flag lets a restarted task deliver again after an earlier stop.
        mStopped = false;
        mState = STATE_RUNNING;
        sUploadPool.execute(new Runnable() {
            @Override
            public void run() {
                // This is a one-element array, so upload() can hand back the url next to its
                // returned error code; it stays empty on any failure before the envelope is read.
                final String[] url = {""};
                final int errorCode = upload(url);
                // The results are applied on the main thread, so the listener and the getters it
                // calls see the error code, url and state together.
                AcgnApp.post(new Runnable() {
                    @Override
                    public void run() {
                        // If stop() ran after the upload began, the result is dropped: no field
                        // changes and the listener is not called.
                        if (mStopped) {
                            return;
                        }
                        mErrorCode = errorCode;
                        mResponseImgUrl = url[0];
                        mState = STATE_FINISHED;
                        if (mListener != null) {
                            mListener.onUploadComplete(UploadTask.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * This does not cancel the transfer; the worker still runs upload() to its end, and only its
     * result is thrown away.
     */
    public void stop() {
        mStopped = true;
        mState = STATE_IDLE;
    }

    public int getState() {
        return mState;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getResponseImgUrl() {
        return mResponseImgUrl;
    }

    /**
     * @param imgUrl receives the uploaded image's url
     * @return the error code, 0 on success
     */
    private int upload(String[] imgUrl) {
        File file = new File(mFilePath);
        // The file is checked before the network, so a missing or unreadable path fails with
        // ERROR_FILE without opening a connection.
        if (!file.isFile() || !file.canRead()) {
            return ErrorCode.ERROR_FILE;
        }
        if (!Utils.hasNetwork()) {
            return ErrorCode.ERROR_NO_NETWORK;
        }
        String url = URLConstants.translateUrl(URLConstants.UPLOAD_IMG_URL);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(ApiTaskExecutor.CONNECT_TIMEOUT);
            // The read timeout is 60 seconds, three times the 20-second read timeout that
            // ApiTaskExecutor uses for ordinary calls.
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Chunked streaming with the default chunk size sends the body as it is written,
            // instead of buffering the whole file to learn its length.
            conn.setChunkedStreamingMode(0);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // The token is sent as a form field only when the user has one; a blank token leaves
            // the field out.
            String token = AccountManager.getToken();
            if (!StringUtils.isBlank(token)) {
                writeField(out, ApiParamConstants.TOKEN, token);
            }
            writeField(out, ApiParamConstants.TYPE, String.valueOf(mType));
            // This is the file part header: it always uses the field name file, the file's own
            // name as filename, and the type image/jpeg.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // The closing delimiter, the boundary followed by two dashes, ends the multipart body.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            // Closing the stream finishes the request body before the response is read.
            out.close();

            // readResponse throws for any status other than 200, which lands in the IOException
            // branch as ERROR_HTTP.
            JSONObject envelope = new JSONObject(ApiTaskExecutor.readResponse(conn));
            JSONObject data = envelope.optJSONObject("data");
            // The url is taken even when errorCode is non-zero; a missing data object or url gives
            // an empty string.
            imgUrl[0] = data == null ? "" : data.optString("url");
            // getInt throws JSONException when errorCode is missing or not a number, and that
            // becomes ERROR_PARSE.
            return envelope.getInt("errorCode");
        } catch (IOException e) {
            LogUtils.e(TAG, url, e);
            return ApiTaskExecutor.errorCodeOf(e);
        } catch (JSONException e) {
            LogUtils.e(TAG, url, e);
            return ErrorCode.ERROR_PARSE;
        } finally {
            // conn is still null only if opening the connection failed; otherwise the connection
            // is released on every path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes one text part as UTF-8: the boundary line, a Content-Disposition naming the field, a
     * blank line, then the value.
     */
    private static void writeField(DataOutputStream out, String name, String value) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n").getBytes("UTF-8"));
    }
}
