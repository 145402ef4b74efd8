/*
 * Shows a paged list in a pull-to-refresh ListView. Each request yields one page: it replaces the
 * adapter data on the first page and is appended after it. onCreateContentView runs from the base
 * constructor and binds the adapter from initAdapter. onCreateApiTask wraps the single request
 * from onCreateApiRequest in a SingleRequestTask that reports back to onResult. Errors reach the
 * base handling only while the list is empty.
 */
package com.fenbezo.icos.ui.base.loadview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.base.BaseListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableListView;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableUtils;

import java.util.ArrayList;

public abstract class AbsListViewHelper<D extends BaseListBean> extends AbsLoadViewHelper<D> implements
        AdapterView.OnItemClickListener {

    protected AcgnAdapter mAdapter;
    protected AbsListView mAbsListView;
    public AbsListViewHelper(BaseActivity activity) {
        super(activity);
    }
    /**
     * Hides the base TAG and, as a field initializer, is assigned only after the base constructor
     * (and so onCreateContentView) has finished.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    public View onCreateContentView() {
        // Called from the base constructor, so subclass fields are not yet initialized when
        // initAdapter runs here.
        ListView listView=new PullableListView(mActivity);

        listView.setOnItemClickListener(this);
        listView.setDividerHeight(ViewUtils.getDimenPx(R.dimen.one_pixel));
        mAbsListView=listView;
        mAdapter=initAdapter();
        mAbsListView.setAdapter(mAdapter);
        mAdapter.setListView(mAbsListView);
        return listView;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if(mAdapter!=null)
        {
            // Redraws rows on return to the foreground so changes made elsewhere show up.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isReadyForPullDown() {
        return PullableUtils.isReadyForPullDown(mAbsListView);
    }

    @Override
    public boolean isReadyForPullUp() {
        return PullableUtils.isReadyForPullUp(mAbsListView);
    }

    protected abstract AcgnAdapter initAdapter();

    @Override
    public BaseApiTask onCreateApiTask() {
        // getJsonDataBeanClazz tells the task which bean type to parse the response into.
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

            // The first page replaces the rows and later pages append: a refresh returning 10
            // items leaves 10 rows, then a load-more of 10 gives 20.
            if(mPullToRefreshHelper.isLoadingFirstPageData())
            {
                mAdapter.setData(dataList);
            }
            else {
                mAdapter.addData(dataList);
            }
            // Checked after merging, so an empty later page does not show the empty prompt while
            // earlier rows remain.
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

    @Override
    protected boolean onError(int errorCode) {
        boolean isHandled=false;
        // With rows on screen, errors return false and the existing content stays; only an empty
        // list gets the base re-login handling.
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
