/*
 * Carries one API call's input and, once HttpWorker has run it, its output. Parameter access locks
 * the map, so parameters may be added from other threads, and getParams hands out a copy, so the
 * worker can add a token without changing the request. The result fields are volatile because
 * setResult runs on a worker thread while the parser or the listener reads them later.
 */
package com.fenbezo.icos.framework.task;

import com.fenbezo.icos.framework.utils.StringUtils;

import java.util.HashMap;

/**
 * 一个接口请求：接口地址（URLConstants 中的路径或完整 URL）、参数、请求方式、缓存模式，以及执行后的结果。
 * 由 {@link ApiTaskExecutor.HttpWorker} 执行。
 */
public class ApiRequest {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    /**
     * 默认：缓存有效期内（URLConstants.getCacheExpiredTime）直接取缓存，否则请求网络并写缓存
     */
    public static final int MODE_DEFAULT = 100;
    /**
     * 只请求网络，不读也不写缓存
     */
    public static final int MODE_NO_CACHE = 101;
    /**
     * 不读缓存，请求网络后更新缓存
     */
    public static final int MODE_REFRESH = 102;

    private final String mUrlConstant;
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private int mRequestMethod = METHOD_GET;
    private int mRequestMode = MODE_DEFAULT;

    private volatile int mErrorCode;
    private volatile String mErrorMsg = "";
    private volatile String mResponseData = "";
    private volatile boolean mLoadFromCache;

    public ApiRequest(String urlConstant) {
        mUrlConstant = urlConstant;
    }

    /**
     * 空值（null、空串、空白）不发送
     */
    public void addParam(String key, String value) {
        // Example: addParam("nick", " ") stores nothing and leaves any earlier value for that key
        // in place.
        if (!StringUtils.isBlank(value)) {
            synchronized (mParams) {
                mParams.put(key, value);
            }
        }
    }

    /**
     * 空值也发送（null 当作空串），用于清空资料
     */
    public void addParamAllowBlank(String key, String value) {
        synchronized (mParams) {
            mParams.put(key, value == null ? "" : value);
        }
    }

    public void addParams(HashMap<String, String> params) {
        if (params != null) {
            // Each entry goes through addParam, so blank values in the given map are dropped.
            for (String key : params.keySet()) {
                addParam(key, params.get(key));
            }
        }
    }

    public String getParam(String key) {
        synchronized (mParams) {
            return mParams.get(key);
        }
    }

    HashMap<String, String> getParams() {
        synchronized (mParams) {
            return new HashMap<String, String>(mParams);
        }
    }

    /**
     * 2 为 POST，其他值都按 GET
     */
    public void setRequestMethod(int method) {
        // No value is checked here; HttpWorker compares only against METHOD_POST.
        mRequestMethod = method;
    }

    int getRequestMethod() {
        return mRequestMethod;
    }

    public void setRequestMode(int mode) {
        mRequestMode = mode;
    }

    int getRequestMode() {
        return mRequestMode;
    }

    public String getUrlConstant() {
        return mUrlConstant;
    }

    public boolean isRequest(String urlConstant) {
        // A null argument never matches, even when this request was built with a null url
        // constant.
        return urlConstant != null && urlConstant.equals(mUrlConstant);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * 返回信封中 data 的 JSON 文本，没有数据时为空串，不会是 null
     */
    public String getResponseData() {
        return mResponseData;
    }

    public boolean isLoadFromCache() {
        return mLoadFromCache;
    }

    /**
     * A null message or null data is stored as an empty string, so getErrorMsg and getResponseData
     * never return null.
     */
    void setResult(int errorCode, String errorMsg, String data, boolean fromCache) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg == null ? "" : errorMsg;
        mResponseData = data == null ? "" : data;
        mLoadFromCache = fromCache;
    }
}
