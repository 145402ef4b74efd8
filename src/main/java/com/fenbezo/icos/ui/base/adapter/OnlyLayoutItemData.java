/*
 * Row item carrying only a layout id, which also serves as its type, so each distinct layout gets
 * its own view type.
 */
package com.fenbezo.icos.ui.base.adapter;

public final class OnlyLayoutItemData implements AcgnMultItemAdapter.IMultItemData {
    private int mLayoutId;

    public OnlyLayoutItemData(int layoutId) {
        mLayoutId = layoutId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }


    @Override
    public int getMultItemType() {
        return mLayoutId;
    }
}
