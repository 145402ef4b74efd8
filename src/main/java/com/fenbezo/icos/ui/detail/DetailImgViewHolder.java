/*
 * Shows one image of a post detail, loading originalImg into the image view with
 * default_post_img_big as its default drawable.
 */
package com.fenbezo.icos.ui.detail;

import android.widget.ImageView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.PostDetailImageBean;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

/**
 * 帖子详情页面要显示的图片部分内容的ViewHolder
 *
 */
public class DetailImgViewHolder extends AbsItemViewHolder<PostDetailImageBean> {

    private ImageView mImageView;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.post_detail_img_item);
        mImageView = (ImageView)findViewById(R.id.image);

    }

    @Override
    protected void onSetItemData() {
        loadImg(mImageView, mItemData.originalImg, R.drawable.default_post_img_big);
    }
}
