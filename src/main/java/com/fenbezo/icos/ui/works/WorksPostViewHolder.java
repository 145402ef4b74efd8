/*
 * One grid cell for a post: it loads the post image, and a tap on the image opens that post's
 * detail page from the current top activity.
 */
package com.fenbezo.icos.ui.works;

import android.view.View;
import android.widget.ImageView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.BesePostBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class WorksPostViewHolder extends AbsItemViewHolder<BesePostBean> {
    private ImageView mPostIcon;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.works_post_item);

        mPostIcon = (ImageView) findViewById(R.id.post_icon);
        mPostIcon.setOnClickListener(this);
    }

    @Override
    protected void onSetItemData() {
        // The default post image is shown when the URL is missing or still loading.
        loadImg(mPostIcon, mItemData.imgUrl, R.drawable.default_post_img);
    }

    @Override
    public void onClick(View v) {
        // A tap before any item data is bound does nothing; otherwise the post id is passed on
        // together with the "works_detail" source label.
        if (mItemData != null) {
            ActivityUtils.gotoPostDetail(AcgnApp.getTopActivity(), mItemData.postId, "works_detail");
        }
    }
}
