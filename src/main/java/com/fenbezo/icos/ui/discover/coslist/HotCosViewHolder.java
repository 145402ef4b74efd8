/*
 * Binds one hot-post grid cell: an image loaded from the item's URL with a placeholder drawable,
 * and the item's resume text as its title. Clicking the image opens that post's detail page.
 */
package com.fenbezo.icos.ui.discover.coslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HotCosBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class HotCosViewHolder extends AbsItemViewHolder<HotCosBean> {

    private ImageView mImage;
    private TextView mTitle;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.home_found_layer_big_item_mini);
        // Only the image registers this holder as click listener, so onClick's switch handles only
        // this id.
        mImage = (ImageView) findViewByIdSetOnClick(R.id.home_found_item_image);
        mTitle = (TextView) findViewById(R.id.home_found_item_text);
    }

    @Override
    protected void onSetItemData() {
        loadImg(mImage, mItemData.imgUrl,
                R.drawable.default_post_img);
        mTitle.setText(mItemData.resume);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.home_found_item_image:
                // Opens the detail page from the current top activity, passing the string
                // "discover" with the post id.
                ActivityUtils.gotoPostDetail(AcgnApp.getTopActivity(),mItemData.postId,"discover");
                break;
        }
    }
}
