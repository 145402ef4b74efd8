/*
 * Shows a paged grid through the same flow as the list helper. Each response page passes through
 * getTransformedList. The result then replaces the adapter data on the first page, or is appended
 * otherwise. Errors are shown only while the grid has no items.
 */
package com.fenbezo.icos.ui.base.loadview;

import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.base.BaseListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableGridView;

import java.util.ArrayList;

public abstract  class AbstractGridViewHelper<D extends BaseListBean> extends AbsLoadViewHelper<D> implements
        AdapterView.OnItemClickListener {

    /**
     * This field initializer runs after the base constructor, whose init has already created
     * mGridView; the constructor then binds the two.
     */
    protected AcgnAdapter mAdapter = initAdapter();
    protected PullableGridView mGridView;

    public AbstractGridViewHelper(BaseActivity activity) {
        super(activity);
        mGridView.setAdapter(mAdapter);
    }

    protected abstract AcgnAdapter initAdapter();

    @Override
    public View onCreateContentView() {

        // Called during the base constructor, before mAdapter is assigned.
        mGridView=new PullableGridView(mActivity);
        mGridView.setOnItemClickListener(this);
        return mGridView;
    }

    @Override
    public BaseApiTask onCreateApiTask() {
        SingleRequestTask task=new SingleRequestTask(getJsonDataBeanClazz());
        task.registerListener(this);
        ApiRequest apiRequest=onCreateApiRequest();
        task.pushRequest(apiRequest);
        return task;
    }
    protected abstract Class<D> getJsonDataBeanClazz();

    protected abstract ApiRequest onCreateApiRequest();

    @Override
    public boolean onResult(Response<D> result) {
        boolean isHandledResult=true;
        if(result.getErrorCode() == 0)
        {
            D dataBean=result.getData();
            ArrayList dataList=null;
            if(dataBean!=null)
            {
                dataList=dataBean.getList();
            }

            // The hook sees only the new page, which is null when the response has no data bean.
            ArrayList newDataList= getTransformedList(dataList);
            if(mPullToRefreshHelper.isLoadingFirstPageData())
            {
                mAdapter.setData(newDataList);
            }
            else {
                mAdapter.addData(newDataList);
            }
            if(mAdapter.getAllData().size()==0)
            {
                onEmptyData();
            }
        }
        else {
            isHandledResult=onError(result.getErrorCode());
        }
        return isHandledResult;
    }

    /**
     * Returns the page unchanged; subclasses can override it to reshape the items before they
     * reach the adapter.
     */
    protected ArrayList getTransformedList(ArrayList dataList) {
        return dataList;
    }

    @Override
    protected boolean onError(int errorCode) {
        boolean isHandled=false;
        // Errors are left unhandled while items are shown, so the grid keeps its content.
        if(mAdapter.getAllData().size() == 0)
        {
            isHandled=super.onError(errorCode);
        }
        return isHandled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
