/*
 * Batches ApiRequests and runs them as one unit. start() copies the list under its lock, a pooled
 * thread runs each request through HttpWorker in turn, the parser turns the filled-in requests
 * into one Response, and the main thread hands that result to the listener or the default handler.
 * mRequests also serves as the lock for mRunning, so start() and the completion callback agree on
 * whether a run is in progress.
 */
package com.fenbezo.icos.framework.task;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;

import java.util.ArrayList;

/**
 * 一组接口请求：start() 后在后台线程按加入顺序执行全部请求，再在同一线程调用 parser，
 * 最后在主线程把结果交给 listener（每次 start 一次）。
 * listener 返回 false（或没有 listener）且错误码非 0 时，交给 {@link #onErrorCodeDefaultHandler}。
 */
public class ApiTask {

    private static final String TAG = "ApiTask";

    public interface IApiResponseListener<D> {
        /**
         * 主线程回调
         * @return true 表示已处理错误码
         */
        boolean onResult(Response<D> result);
    }

    public interface IApiResponseParser {
        /**
         * 后台线程调用，reqs 的顺序与 pushRequest 的顺序相同
         */
        Response onParse(ArrayList<ApiRequest> reqs);
    }

    private final ArrayList<ApiRequest> mRequests = new ArrayList<ApiRequest>();
    private IApiResponseListener mListener;
    private IApiResponseParser mParser;
    /**
     * Guarded by mRequests; it is true from a successful start() until the main-thread callback of
     * that run.
     */
    private boolean mRunning;

    public ApiTask() {
    }

    public void pushRequest(ApiRequest req) {
        if (req != null) {
            synchronized (mRequests) {
                mRequests.add(req);
            }
        }
    }

    public void clearRequest() {
        synchronized (mRequests) {
            mRequests.clear();
        }
    }

    public ArrayList<ApiRequest> getAllRequest() {
        // Returns the list itself, not a copy, so changes made through it affect later starts.
        return mRequests;
    }

    /**
     * 只保留一个 listener，后注册的替换先注册的
     */
    public void registerListener(IApiResponseListener listener) {
        mListener = listener;
    }

    public IApiResponseListener getResponseListener() {
        return mListener;
    }

    public void setParser(IApiResponseParser parser) {
        mParser = parser;
    }

    /**
     * @return false 已在执行中或没有请求
     */
    public boolean start() {
        final ArrayList<ApiRequest> reqs;
        synchronized (mRequests) {
            if (mRunning || mRequests.isEmpty()) {
                return false;
            }
            mRunning = true;
            // The list is copied, not drained, so a later start sends the same requests again
            // unless clearRequest is called.
            reqs = new ArrayList<ApiRequest>(mRequests);
        }
        // The shared pool grows as needed: a parser may block on a nested task (AbsOrderlyApiTask).
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                for (ApiRequest req : reqs) {
                    // The requests run one after another on this thread, so each one starts only
                    // after the previous one has its result set.
                    new ApiTaskExecutor.HttpWorker(req).run();
                }
                final Response response = parse(reqs);
                AcgnApp.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mRequests) {
                            // The flag is cleared before deliver, so a listener may call start()
                            // again from inside onResult.
                            mRunning = false;
                        }
                        deliver(response, reqs);
                    }
                });
            }
        });
        return true;
    }

    private Response parse(ArrayList<ApiRequest> reqs) {
        if (mParser == null) {
            // With no parser, deliver builds the response from the requests' own error codes.
            return null;
        }
        try {
            return mParser.onParse(reqs);
        } catch (Exception e) {
            LogUtils.e(TAG, "onParse", e);
            // Any exception from the parser becomes ERROR_PARSE with an empty message, which then
            // goes to the listener and the default handler as usual.
            return new Response(ErrorCode.ERROR_PARSE, "");
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Response response, ArrayList<ApiRequest> reqs) {
        // Without a parsed response the listener still gets the first request error, and the
        // default handler is left out (StepApiTask reports through its outer task).
        boolean useDefaultHandler = response != null;
        // Example: requests ending with codes 0, -2 and 10003 give a response with -2, the first
        // non-zero code; if all are zero the code is 0 with no data.
        if (response == null) {
            response = new Response(0, "");
            for (ApiRequest req : reqs) {
                if (req.getErrorCode() != 0) {
                    response = new Response(req.getErrorCode(), req.getErrorMsg());
                    break;
                }
            }
        }
        IApiResponseListener listener = mListener;
        boolean handled = listener != null && listener.onResult(response);
        // Success codes never reach the default handler, and a listener that returns true keeps it
        // from running.
        if (!handled && useDefaultHandler && response.getErrorCode() != 0) {
            onErrorCodeDefaultHandler(response.getErrorCode(), response.getErrorMsg());
        }
    }

    /**
     * listener 未处理的错误码，主线程调用
     */
    protected void onErrorCodeDefaultHandler(int errorCode, String errorMsg) {
    }
}
