/*
 * Base for views loaded through a pull-to-refresh helper. The constructor calls init, which builds
 * the content view and then a refresh helper whose onCreateApiTask calls back into this class.
 * onForeground runs either a deferred refresh or a one-time first load. refreshOnForeground
 * refreshes at once, or sets a flag that the next onForeground handles. onResult sends successes
 * to onEmptyData and onDataResult, and errors to onError, which handles only re-login codes.
 */
package com.fenbezo.icos.ui.base.loadview;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.IViewContainer;
import com.fenbezo.icos.ui.base.pulltorefresh.AbsPullToRefreshHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.IPullable;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;

public abstract  class AbsLoadViewHelper<D> implements IPullable,IViewContainer,ApiTask.IApiResponseListener<D> {
    protected BaseActivity mActivity;
    protected AbsPullToRefreshHelper mPullToRefreshHelper;
    protected View mPullContentView;
    protected String TAG = this.getClass().getSimpleName();
    private boolean mIsNeedLoadData=true;
    private boolean mIsNeedRefresh=false;
    private boolean mIsLoadedOnForeground=false;
    protected PromptLayoutHelper mPromptLayoutHelper;

    public AbsLoadViewHelper(BaseActivity activity) {
        mActivity=activity;
        // Runs subclass overrides from inside the constructor, before subclass field initializers
        // have run.
        init();
    }

    protected void init() {
        // The content view is created first because the refresh helper is built around
        // mPullContentView, and the prompt helper comes from that refresh helper.
        mPullContentView = onCreateContentView();
        mPullToRefreshHelper = onCreatePullToRefreshHelper();
        mPromptLayoutHelper=mPullToRefreshHelper.getPromptLayoutHelper();
    }

    public abstract View onCreateContentView();

    protected AbsPullToRefreshHelper onCreatePullToRefreshHelper() {


        AbsPullToRefreshHelper pullToRefreshHelper=new AbsPullToRefreshHelper(mActivity,mPullContentView, this) {
            @Override
            public ApiTask onCreateApiTask() {

                return AbsLoadViewHelper.this.onCreateApiTask();
            }
        };
        return pullToRefreshHelper;
    }

    public abstract BaseApiTask  onCreateApiTask();


    @Override
    public boolean isReadyForPullDown() {
        // Pull-down is allowed only when the content is scrolled to the very top.
        return mPullContentView.getScrollY()==0;
    }

    @Override
    public boolean isReadyForPullUp() {
        // Pull-up is never allowed by default; list helpers override this.
        return false;
    }

    public final View getRootView() {
        return mPullToRefreshHelper.getRefreshLayoutView();
    }

    @Override
    public View getScrollableView() {
        return mPullContentView;
    }

    @Override
    public void onForeground() {
        // Reset on each call: a first onForeground starts the load and sets it true, and a later
        // one with nothing pending leaves it false.
        mIsLoadedOnForeground=false;
        if(isNeedRefresh())
        {
            refreshOnForeground();
            mIsLoadedOnForeground=true;
        }
        else if(mIsNeedLoadData)
        {
            mPullToRefreshHelper.startLoad();
            // Cleared so the first load happens once, not on every return to the foreground.
            mIsNeedLoadData=false;
            mIsLoadedOnForeground=true;
        }
    }

    @Override
    public void onBackground() {

    }

    public boolean isLoadedOnForeground() {
        return mIsLoadedOnForeground;
    }

    @Override
    public void refreshOnForeground() {
        LogUtils.d(TAG,"mActivity.isOnForeground()"+mActivity.isOnForeground());
        if(mActivity.isOnForeground()) {

            mIsNeedRefresh = false;
            // Both flags are cleared because this refresh also covers a pending first load, and
            // the next onForeground must not repeat either.
            mIsNeedLoadData=false;
            mPullToRefreshHelper.startRefresh();
        }else
        {
            // defer the refresh until the activity comes back to the foreground
            LogUtils.d(TAG,"refreshOnForeground");
            // Picked up by the next onForeground through isNeedRefresh.
            mIsNeedRefresh=true;
        }
    }

    protected boolean isNeedRefresh() {
        return mIsNeedRefresh;
    }

    @Override
    public void onEvent(AcgnEvent event) {

    }



    @Override
    public boolean onResult(Response<D> result) {
        boolean idHandledResult=false;
        if(result.getErrorCode() == 0)
        {
            idHandledResult=true;
            if(result.isDataEmpty())
            {
                // The empty prompt is shown, but onDataResult is still called with the data.
                onEmptyData();
            }
            onDataResult(result.getData());

        }else {
            idHandledResult=onError(result.getErrorCode());
        }
        return idHandledResult;
    }


    protected boolean onError(int errorCode) {
        boolean isHandledError=false;
        // Only re-login codes are handled here; other codes return false so the caller deals with
        // them.
        if (ErrorCode.isNeedReLogin(errorCode)) {
            mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_LOGIN);
            isHandledError=true;
        }
        return isHandledError;
    }

    public void onDataResult(D result) {

    }

    protected void onEmptyData() {
        mPromptLayoutHelper.showImgMsgPrompt(R.drawable.prompt_msg_nothing);
    }
}
