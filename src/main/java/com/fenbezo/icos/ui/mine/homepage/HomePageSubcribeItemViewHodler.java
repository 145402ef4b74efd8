/*
 * Grid cell for one subscribed work that shows the work's name and icon, and opens that work's
 * detail screen when the image is tapped.
 */
package com.fenbezo.icos.ui.mine.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.WorksItemInfoBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class HomePageSubcribeItemViewHodler extends AbsItemViewHolder<WorksItemInfoBean> {

	private TextView mTitle;

	private ImageView mImage;

	@Override
	protected void onCreateView() {
		setConvertView(R.layout.home_page_subcribe_item);

		mTitle = (TextView) findViewById(R.id.title);
		// The image is the view whose id onClick handles; the title is looked up with plain
		// findViewById.
		mImage = (ImageView) findViewByIdSetOnClick(R.id.image);
	}

	@Override
	protected void onSetItemData() {
		mTitle.setText(mItemData.worksName);
		// Passes the default post drawable to loadImg as the fallback image for this icon URL.
		loadImg(mImage, mItemData.worksIcon, R.drawable.default_post_img);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image:
			// Uses the app's top activity as the context for navigation, since this holder keeps
			// no activity of its own.
			ActivityUtils.goToWorksDetailActivity(AcgnApp.getTopActivity(),
					mItemData.worksId);
			break;
		default:
			break;
		}
	}

}
