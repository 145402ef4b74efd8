/*
 * Serves a list mixing several kinds of rows. Each item reports an integer type, which picks the
 * holder class from MultItemType and also a dense view-type index based on the order in which
 * types first appear. OnlyLayoutItemData items skip the lookup and get an empty holder whose view
 * is the item's layout. The base class gets no holder class because createViewHolder is overridden
 * here.
 */
package com.fenbezo.icos.ui.base.adapter;

import com.fenbezo.icos.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AcgnMultItemAdapter extends AcgnAdapter<AcgnMultItemAdapter.IMultItemData> {
    private static final String TAG = "AcgnMultTypeItemAdapter";

    public static final int SUB_COMMENT_LIST_TYPE_COUNT = 2;
    public static final int POST_DETAIL_TYPE_COUNT = 7;

    private int mViewTypeCount;
    private ArrayList<Integer> mViewHolderClassIdx = new ArrayList<Integer>();

    public AcgnMultItemAdapter(int viewTypeCount) {
        super(null);
        mViewTypeCount = viewTypeCount;
    }

    public AcgnMultItemAdapter(int viewTypeCount, IViewHolderImgLoader imgLoader) {
        super(null, imgLoader);
        mViewTypeCount = viewTypeCount;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }


    /**
     * Example: items of types 20, 21, 20 and 13 give the index list [20, 21, 13], so type 13 maps
     * to view type 2. ListView requires a result below getViewTypeCount, so no more distinct types
     * may appear than the count given to the constructor.
     */
    @Override
    public int getItemViewType(int position) {
        return mViewHolderClassIdx.indexOf(getItem(position).getMultItemType());
    }

    @Override
    protected void onDataListChanged() {
        super.onDataListChanged();
        buildViewHolderClassIdx();
    }

    /**
     * The list only grows and is never cleared, so a type keeps its index across setData and
     * clearData.
     */
    private void buildViewHolderClassIdx() {
        List<IMultItemData> allData = getAllData();
        for (IMultItemData multItemData : allData) {
            int multItemType = multItemData.getMultItemType();
            if (!mViewHolderClassIdx.contains(multItemType)) {
                mViewHolderClassIdx.add(multItemType);
            }
        }
    }

    @Override
    protected AbsItemViewHolder createViewHolder(int position) {

        AbsItemViewHolder viewHolder = null;
        IMultItemData multItemData = getItem(position);
        if (multItemData instanceof OnlyLayoutItemData) {
            int layoutId = ((OnlyLayoutItemData) multItemData).getLayoutId();
            viewHolder = new OnlyLayoutViewHolder();
            viewHolder.setConvertView(layoutId);
        } else {
            int multItemType = multItemData.getMultItemType();
            try {
                // An unregistered type yields a null class whose newInstance throws. The exception
                // is caught and logged, and null is returned.
                Class viewHolderClass = MultItemType.getMultItemViewHolderClass(multItemType);
                viewHolder = (AbsItemViewHolder) viewHolderClass.newInstance();
            } catch (Exception e) {
                LogUtils.e(TAG, "createViewHolder fail !! "
                        + "multItemType:" + multItemType + "  " + e + e.getMessage());
            }
        }
        return viewHolder;
    }

    public class OnlyLayoutViewHolder extends AbsItemViewHolder<OnlyLayoutItemData> {

        @Override
        protected void onCreateView() {
        }

        @Override
        protected void onSetItemData() {
        }
    }

    public interface IMultItemData {
        int getMultItemType();
    }

}
