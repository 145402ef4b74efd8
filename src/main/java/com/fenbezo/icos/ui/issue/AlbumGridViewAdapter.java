/*
 * Grid adapter for album photos that keeps a null placeholder at index 0 for the camera cell and
 * hands an optional checkbox listener to each new AlbumItemViewHolder.
 */
package com.fenbezo.icos.ui.issue;

import android.widget.CompoundButton;

import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

public class AlbumGridViewAdapter extends AcgnAdapter<ImageItem> {

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public AlbumGridViewAdapter() {
        super(AlbumItemViewHolder.class, new BitmapCache());
    }

    public void setOnItemCheckedChangeListener(CompoundButton.OnCheckedChangeListener onItemCheckedChangeListener) {
        mOnCheckedChangeListener = onItemCheckedChangeListener;
    }

    @Override
    protected void onDataListChanged() {
        addCameraItem();
        super.onDataListChanged();
    }

    private void addCameraItem() {
        // Inserts the placeholder only when the list is empty or not already headed by null, so
        // repeated data changes add it once: [a, b] becomes [null, a, b] and then stays so.
        if (getCount() <= 0 || getAllData().get(0) != null) {
            getAllData().add(0, null); // 添加拍照
        }
    }

    @Override
    protected void onCreateViewHolder(AbsItemViewHolder viewHolder) {
        super.onCreateViewHolder(viewHolder);
        if (mOnCheckedChangeListener != null) {
            ((AlbumItemViewHolder) viewHolder).setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    }
}
