/*
 * Binds one grid cell: position 0 shows the camera icon with no checkbox, while other positions
 * load the photo and, when a listener was given, show a checkbox ticked if the photo is in
 * AlbumSelectData's working list.
 */
package com.fenbezo.icos.ui.issue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

import java.util.ArrayList;

public class AlbumItemViewHolder extends AbsItemViewHolder<ImageItem> {
    public ImageView mImageView;
    public CheckBox mCheckBox;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private ArrayList<ImageItem> mTempSelectedPhoto;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.issue_album_grid_item);
        mImageView = (ImageView) findViewById(R.id.photo_img);
        mCheckBox = (CheckBox)findViewById(R.id.photo_check_box);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onSetItemData() {
        if (mPosition == 0) {
            mImageView.setTag(null);
            mImageView.setImageResource(R.drawable.camera_icon);
            mCheckBox.setVisibility(View.GONE);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            loadImg(mImageView, mItemData.mImagePath, mItemData.mThumbnailPath, -1);
            initCheckBox();
        }
    }

    private void initCheckBox() {
        // With no listener set, photo cells get no checkbox.
        if (mOnCheckedChangeListener == null) {
            mCheckBox.setVisibility(View.GONE);
        } else {
            // The working list is fetched once per holder and then reused.
            if (mTempSelectedPhoto == null) {
                mTempSelectedPhoto = AlbumSelectData.getTempSelectBitmap();
            }
            mCheckBox.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked, since on a recycled cell setChecked would
            // otherwise fire it and add or remove a photo the user never touched.
            mCheckBox.setOnCheckedChangeListener(null);

            boolean showSelected = false;
            showSelected = mTempSelectedPhoto.contains(mItemData);

            mCheckBox.setChecked(showSelected);
            // The tag carries the item to the listener, which reads it back with getTag.
            mCheckBox.setTag(mItemData);
            mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    }
}
