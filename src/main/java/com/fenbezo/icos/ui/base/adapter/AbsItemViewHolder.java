/*
 * Base for a row holder used by AcgnAdapter. The adapter injects itself and an image loader, then
 * calls onCreateView, where the subclass sets its convert view. Each later bind goes through
 * setItemData, which stores the position and data and then calls onSetItemData. The convert view
 * is tagged with its holder, so a recycled row leads back to it.
 */
package com.fenbezo.icos.ui.base.adapter;

import android.view.View;
import android.widget.ImageView;

import com.fenbezo.icos.framework.utils.ViewUtils;

/**
 * This class implements a class used in AcgnAdapter.
 *
 * @param <D> the type of data.
 * @see AcgnAdapter
 */
public abstract class AbsItemViewHolder<D> implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();

    private View mConvertView;
    protected D mItemData;
    protected int mPosition;
    protected AcgnAdapter<D> mAdapter;
    private IViewHolderImgLoader mImgLoader;

    /**
     * Returns null before a convert view is set. The cast is unchecked, so a wrong target type
     * fails where the result is assigned.
     */
    protected <V extends View> V findViewById(int id) {
        return mConvertView == null ? null : (V) mConvertView.findViewById(id);
    }

    protected <V extends View> V findViewByIdSetOnClick(int id) {
        V view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    protected abstract void onCreateView();

    protected abstract void onSetItemData();

    public AbsItemViewHolder() {
    }

    protected void setAdapter(AcgnAdapter<D> adapter) {
        mAdapter = adapter;
    }

    protected void setImgLoader(IViewHolderImgLoader imgLoader) {
        mImgLoader = imgLoader;
    }


    /**
     * A nested holder built this way shares its parent's adapter and image loader, so its loadImg
     * and notifyDataSetChanged reach the same objects.
     */
    public AbsItemViewHolder(AbsItemViewHolder fatherViewHolder) {
        mAdapter = fatherViewHolder.mAdapter;
        mImgLoader = fatherViewHolder.mImgLoader;
    }

    protected void setConvertView(int layoutId) {
        mConvertView = ViewUtils.getInflater().inflate(layoutId, null);
        mConvertView.setTag(this);
    }


    protected void setConvertView(View convertView) {
        mConvertView = convertView;
        mConvertView.setTag(this);
    }


    public final void setItemData(int position, D data) {
        mPosition = position;
        mItemData = data;
        onSetItemData();
    }

    public View getConvertView() {
        return mConvertView;
    }


    protected void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // nothing to do.
    }

    /**
     * Without an image loader nothing is loaded. mPosition goes along so the loader knows which
     * row asked.
     */
    protected void loadImg(ImageView imageView, String imgUrl, int defRes) {
        if (mImgLoader != null) {
            mImgLoader.loadImage(mPosition, imageView, imgUrl, null, defRes);
        }
    }

    protected void loadImg(ImageView imageView, String imgUrl, String thumbnailUrl, int defRes) {
        if (mImgLoader != null) {
            mImgLoader.loadImage(mPosition, imageView, imgUrl, thumbnailUrl, defRes);
        }
    }
}
