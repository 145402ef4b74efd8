package com.fenbezo.icos.bean.base;

/**
 * 一次 ApiTask 的分析结果，在主线程交给 IApiResponseListener。errorCode 为 0 表示成功。
 */
public class Response<D> {

    /**
     * Data types that know when they hold nothing, such as a list bean with an empty list.
     */
    public interface IResponseDataIsEmpty {
        boolean isEmpty();
    }

    private int mErrorCode;
    private String mErrorMsg;
    private D mData;
    private Object mTag;

    public Response(int errorCode, String errorMsg) {
        this(errorCode, errorMsg, null, null);
    }

    public Response(D data) {
        this(0, "", data, null);
    }

    public Response(int errorCode, String errorMsg, D data, Object tag) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg == null ? "" : errorMsg;
        mData = data;
        mTag = tag;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public D getData() {
        return mData;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * No data, or data that reports itself empty.
     */
    public boolean isDataEmpty() {
        if (mData == null) {
            return true;
        }
        if (mData instanceof IResponseDataIsEmpty) {
            return ((IResponseDataIsEmpty) mData).isEmpty();
        }
        return false;
    }
}
