/*
 * Keeps a list of items and turns each into a row through holders of one class, made by reflection
 * through a public no-argument constructor. A new row gets a holder whose adapter and image loader
 * are set before onCreateView, and a recycled row finds its holder again through the view's tag.
 * Each data change calls onDataListChanged before notifyDataSetChanged, so a subclass can rebuild
 * derived state before the list queries it again.
 */
package com.fenbezo.icos.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.fenbezo.icos.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AcgnAdapter<D> extends BaseAdapter {
    protected final String TAG = getClass().getSimpleName();
    private List<D> mDataList = new ArrayList<D>();

    protected IViewHolderImgLoader mImgLoader;
    protected AbsListView mAbsListView;

    private Class<? extends AbsItemViewHolder> mViewHolderClass;

    public AcgnAdapter(Class<? extends AbsItemViewHolder> viewHolderClass) {
        mViewHolderClass = viewHolderClass;
    }

    public AcgnAdapter(Class<? extends AbsItemViewHolder> viewHolderClass, IViewHolderImgLoader imgLoader) {
        mViewHolderClass = viewHolderClass;
        mImgLoader = imgLoader;

    }

    public void setListView(AbsListView listView) {
        mAbsListView = listView;
    }

    /**
     * Replaces the contents. A null or empty list leaves the adapter empty, and listeners are
     * still notified.
     */
    public void setData(List<D> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<D> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mDataList.addAll(dataList);
        }
        onDataListChanged();
        notifyDataSetChanged();
    }

    public void clearData() {
        mDataList.clear();
        onDataListChanged();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        LogUtils.d(TAG, "notifyDataSetChanged  this:" + this);
        super.notifyDataSetChanged();
    }

    protected void onDataListChanged() {
    }

    public List<D> getAllData() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * An out-of-range position gives null instead of throwing.
     */
    @Override
    public D getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The holder's adapter and image loader are set before onCreateView so the subclass can use
     * them while it builds its view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsItemViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = createViewHolder(position);
            onCreateViewHolder(viewHolder);
            viewHolder.setAdapter(AcgnAdapter.this);
            viewHolder.setImgLoader(mImgLoader);
            viewHolder.onCreateView();
            convertView = viewHolder.getConvertView();
        } else {
            viewHolder = (AbsItemViewHolder) convertView.getTag();
        }
        if (isItemShow(position)) {
            viewHolder.setItemData(position, getItem(position));
        }
        return convertView;
    }

    // Skips binding for items that lie well above the first visible position.
    private boolean isItemShow(int position) {
        // Example: for a ListView with one header, off is 3, so when the first visible position is
        // 10 only positions above 7 are bound. For a GridView with 3 columns, off is 5. With no
        // list view set, every position is bound.
        boolean isShow;
        if (mAbsListView == null) {
            isShow = true;
        } else {
            int off = 2;
            if (mAbsListView instanceof ListView) {
                off += ((ListView) mAbsListView).getHeaderViewsCount();
            } else if (mAbsListView instanceof GridView) {
                off += ((GridView) mAbsListView).getNumColumns();
            }
            isShow = position > mAbsListView.getFirstVisiblePosition() - off;
        }
        return isShow;
    }

    /**
     * Returns null when no class is set or it cannot be instantiated, after printing the stack
     * trace.
     */
    protected AbsItemViewHolder createViewHolder(int position) {
        if (mViewHolderClass != null) {
            try {
                LogUtils.d(TAG, "createViewHolder()  position:" + position);
                return mViewHolderClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void onCreateViewHolder(AbsItemViewHolder viewHolder) {

    }
}
