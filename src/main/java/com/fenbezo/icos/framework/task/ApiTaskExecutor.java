/*
 * Performs the HTTP side of API requests. HttpWorker.run resets the request's result, adds the
 * token, tries the cache, checks the network, sends the call through execute, parses the server's
 * envelope into the request and stores successful data back in the cache. execute builds either a
 * GET query or a form-encoded POST body from the parameters. readResponse, readString and
 * errorCodeOf are shared with the cache helper and the image upload, so all of them read bodies
 * and sort failures the same way.
 */
package com.fenbezo.icos.framework.task;

import android.os.Build;

import com.fenbezo.icos.framework.constant.ApiParamConstants;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.constant.URLConstants;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.ui.login.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求的执行：ApiTask 在线程池中运行，HttpWorker 在调用线程中同步执行一个 ApiRequest。
 */
public class ApiTaskExecutor {

    private static final String TAG = "ApiTaskExecutor";
    /**
     * Timeouts are in milliseconds: 15 seconds to connect and 20 seconds to read.
     */
    public static final int CONNECT_TIMEOUT = 15 * 1000;
    public static final int READ_TIMEOUT = 20 * 1000;

    /**
     * 同步执行一个请求：缓存、token、网络请求、解析信封。不要在主线程调用。
     */
    public static class HttpWorker implements Runnable {

        private final ApiRequest mRequest;

        public HttpWorker(ApiRequest request) {
            mRequest = request;
        }

        @Override
        public void run() {
            ApiRequest req = mRequest;
            String urlConstant = req.getUrlConstant();
            int mode = req.getRequestMode();
            // Clearing first means no early return below can leave an earlier run's data or error
            // on the request.
            req.setResult(0, "", "", false);

            HashMap<String, String> params = req.getParams();
            String token = AccountManager.getToken();
            // A token the caller already set is kept. Otherwise the current account's token is
            // added, and it also becomes part of the cache key, so cached data is kept per token.
            if (!StringUtils.isBlank(token) && !params.containsKey(ApiParamConstants.TOKEN)) {
                params.put(ApiParamConstants.TOKEN, token);
            }

            int expiredTime = URLConstants.getCacheExpiredTime(urlConstant);
            // Only MODE_DEFAULT reads the cache, and only for urls with a positive expiry;
            // MODE_REFRESH and MODE_NO_CACHE always go to the network.
            if (mode == ApiRequest.MODE_DEFAULT && expiredTime > 0) {
                String cacheData = ApiCacheHelper.getCacheData(urlConstant, params, expiredTime);
                if (cacheData != null) {
                    // A cache hit sets code 0 with fromCache true, and skips both the network
                    // check and the request.
                    req.setResult(0, "", cacheData, true);
                    return;
                }
            }
            if (!Utils.hasNetwork()) {
                req.setResult(ErrorCode.ERROR_NO_NETWORK, "", "", false);
                return;
            }

            // The common parameters go into a second copy, so they are sent but left out of the
            // cache key used for reading and writing.
            HashMap<String, String> sendParams = new HashMap<String, String>(params);
            addCommonParams(sendParams);
            String url = URLConstants.translateUrl(URLConstants.getFullUrl(urlConstant));
            String body;
            try {
                body = execute(url, sendParams, req.getRequestMethod() == ApiRequest.METHOD_POST);
            } catch (IOException e) {
                LogUtils.e(TAG, url, e);
                req.setResult(errorCodeOf(e), "", "", false);
                return;
            }

            setResultFromEnvelope(req, body);
            // Only successful results are cached, under the same key used for reading.
            // MODE_REFRESH writes even though it did not read, and MODE_NO_CACHE never writes.
            if (req.getErrorCode() == 0 && expiredTime > 0 && mode != ApiRequest.MODE_NO_CACHE) {
                ApiCacheHelper.storeCacheData(urlConstant, params, req.getResponseData());
            }
        }

        private static void addCommonParams(HashMap<String, String> params) {
            putIfAbsent(params, ApiParamConstants.APP_VERSION, Utils.getAppVersionName());
            putIfAbsent(params, ApiParamConstants.VERSION_CODE, String.valueOf(Utils.getAppVersionCode()));
            putIfAbsent(params, ApiParamConstants.PACKAGE, Utils.getPackageName());
            putIfAbsent(params, ApiParamConstants.DEVICE_MODEL, Build.MODEL);
            putIfAbsent(params, ApiParamConstants.SYSTEM_VERSION, Build.VERSION.RELEASE);
        }

        /**
         * A value the map already holds for the key wins, and a null value is skipped.
         */
        private static void putIfAbsent(HashMap<String, String> params, String key, String value) {
            if (!params.containsKey(key) && value != null) {
                params.put(key, value);
            }
        }

        /**
         * {"errorCode": 0, "errorMsg": "", "data": {...}}
         */
        private static void setResultFromEnvelope(ApiRequest req, String body) {
            try {
                JSONObject envelope = new JSONObject(body);
                Object data = envelope.opt("data");
                // Missing data or JSON null gives an empty string; an object or array is kept as
                // its JSON text, and a string as the string itself.
                String dataText = (data == null || data == JSONObject.NULL) ? "" : data.toString();
                // A missing or non-numeric errorCode throws and ends as ERROR_PARSE, even when
                // data is present.
                req.setResult(envelope.getInt("errorCode"), envelope.optString("errorMsg", ""), dataText, false);
            } catch (JSONException e) {
                LogUtils.e(TAG, "bad response of " + req.getUrlConstant(), e);
                req.setResult(ErrorCode.ERROR_PARSE, "", "", false);
            }
        }
    }

    static String execute(String url, Map<String, String> params, boolean post) throws IOException {
        String query = encodeParams(params);
        // Example: url /a?x=1 with query b=2 becomes /a?x=1&b=2; with no parameters the url is
        // left unchanged.
        if (!post && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (post) {
                byte[] bytes = query.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body length is known ahead of time, so it is sent with a fixed
                // Content-Length.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            return readResponse(conn);
        } finally {
            // Disconnect runs after the body has been read, on success and on failure alike.
            conn.disconnect();
        }
    }

    /**
     * @throws HttpStatusException when the status is not 200
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new HttpStatusException(status);
        }
        InputStream in = conn.getInputStream();
        try {
            return readString(in);
        } finally {
            in.close();
        }
    }

    /** Reads the stream to its end as UTF-8 text. */
    static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The order follows the map's iteration order, and each key and value is URL-encoded as UTF-8;
     * for example {q=a b} gives q=a+b, and an empty map gives an empty string.
     */
    static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** The error code for a failed connection: HTTP status, timeout or other I/O. */
    public static int errorCodeOf(IOException e) {
        // This is checked first because HttpStatusException is itself an IOException.
        if (e instanceof HttpStatusException) {
            return ErrorCode.ERROR_HTTP;
        }
        return e instanceof SocketTimeoutException ? ErrorCode.ERROR_TIMEOUT : ErrorCode.ERROR_IO;
    }

    /**
     * Reports a non-200 status through the IOException path, so callers catch a single type.
     */
    public static class HttpStatusException extends IOException {
        HttpStatusException(int status) {
            super("HTTP " + status);
        }
    }
}
