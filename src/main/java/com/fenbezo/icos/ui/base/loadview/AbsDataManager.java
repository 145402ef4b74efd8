/*
 * Runs one paged data request at a time, tracked by a single state value. Each start method moves
 * the state from STATE_NONE to a busy state. It then calls startApiTask, which builds a task via
 * onCreateApiTask, lets onStartAipTask adjust each request for that state, and starts the task
 * behind a ProxyResponseListener. The proxy saves the next cursor and the empty flag, calls
 * onResponseResult and then the task's own listener. Only after those does it set the state back
 * to STATE_NONE.
 */
package com.fenbezo.icos.ui.base.loadview;

import com.fenbezo.icos.bean.base.BaseListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;

import java.util.ArrayList;

public abstract  class AbsDataManager {
    /**
     * A new start call succeeds only in STATE_NONE; any other state lasts until
     * ProxyResponseListener.onResult resets it.
     */
    public static final int STATE_NONE=0;
    public static final int STATE_LOAD=1;
    public static final int STATE_REFRESH=2;
    public static final int STATE_LOAD_MORE=3;
    private static final String TAG = "AbstractDataManager";
    /**
     * Cursor from the last successful list response, sent as the "cursor" param on load-more;
     * blank means there is no further page.
     */
    private String mNextCursor;
    /**
     * Set by a refresh and cleared by a plain load; while set, load-more requests also use
     * MODE_REFRESH.
     */
    private boolean mIsRefreshed = false;
    private int mState = STATE_NONE;
    /**
     * Starts true; once a response reports data it stays false, since onResult only updates it
     * while it is still true.
     */
    private boolean mIsDataEmpty = true;

    public boolean startLoadData() {
        boolean isLoadData=false;
        if (mState == STATE_NONE) {
            mState = STATE_LOAD;
            mIsRefreshed = false;
            startApiTask();
            isLoadData=true;
        }

        return isLoadData;
    }

    public boolean startRefreshData() {
        boolean isLoadData=true;
        if(mState!=STATE_NONE)
        {
            isLoadData=false;
        }
        else {
            mState = STATE_REFRESH;
            mIsRefreshed = true;
            startApiTask();
        }

        return isLoadData;
    }

    public boolean startLoadMoreData() {
        boolean isLoadData=false;
        if (mState == STATE_NONE) {
            // Load-more also needs a non-blank cursor: after a response whose nextCursor is null
            // this returns false and leaves the state unchanged.
            if(hasMoreData())
            {
                mState = STATE_LOAD_MORE;
                startApiTask();
                isLoadData = true;
            }

        }
        return isLoadData;
    }

    private void startApiTask() {

        ApiTask task=onCreateApiTask();
        ArrayList<ApiRequest> allReq=task.getAllRequest();
        ApiRequest apiRequest;
        boolean isNeedLoad=false;
        // The task starts if any request asks for it; because onStartAipTask returns true, that
        // means whenever the task holds at least one request.
        for(int i=0;i<allReq.size();i++)
        {
            apiRequest=allReq.get(i);
            boolean isApiNeedLoad=onStartAipTask(apiRequest);
            if(isApiNeedLoad)
            {
                isNeedLoad=isApiNeedLoad;
            }
        }
        if(isNeedLoad)
        {
            // Wraps the task's existing listener so cursor and state bookkeeping run before it is
            // called.
            task.registerListener(new ProxyResponseListener(task.getResponseListener()));
            task.start();
        }
    }

    private boolean onStartAipTask(ApiRequest apiRequest) {
        switch (mState)
        {
            // A first load sends the request as onCreateApiTask built it.
            case STATE_LOAD:
                if(mIsDataEmpty)
                {

                }
                break;

            case STATE_REFRESH:
                apiRequest.setRequestMode(ApiRequest.MODE_REFRESH);
                break;

            case STATE_LOAD_MORE:
                if(mIsRefreshed)
                {
                    apiRequest.setRequestMode(ApiRequest.MODE_REFRESH);
                }
                // The saved cursor selects the page that follows the last one received.
                apiRequest.addParam("cursor",mNextCursor);
                LogUtils.d(TAG,"addParam cursor"+mNextCursor);
                break;
        }
        return true;
    }

    protected abstract void onResponseResult(Response result);


    protected abstract ApiTask onCreateApiTask();


    protected class ProxyResponseListener implements ApiTask.IApiResponseListener
    {
        private ApiTask.IApiResponseListener mResponseListener;

        public ProxyResponseListener(ApiTask.IApiResponseListener responseListener) {
            mResponseListener = responseListener;
        }

        @Override
        public boolean onResult(Response result) {
            boolean isHandler=true;
            // The cursor changes only on error code 0 with BaseListBean data, so after a failure a
            // retried load-more asks for the same page.
            if(result.getErrorCode() == 0)
            {
                Object object=result.getData();
                if(object instanceof BaseListBean) {
                    BaseListBean listBean = (BaseListBean) object;
                    mNextCursor=listBean.nextCursor;
                }
            }

            if(mIsDataEmpty)
            {
                mIsDataEmpty=result.isDataEmpty();
            }
            onResponseResult(result);

            if(mResponseListener!=null)
            {
                isHandler=mResponseListener.onResult(result);
            }
            // Reset last, so a start call made from onResponseResult or the wrapped listener still
            // sees a busy state and returns false.
            mState=STATE_NONE;
            return isHandler;
        }
    }

    public boolean hasMoreData() {
        return !StringUtils.isBlank(mNextCursor);
    }

    public boolean isDataEmpty() {
        return mIsDataEmpty;
    }

    public int getState() {
        return mState;
    }
}
