/*
 * Binds one grid cell of the recommendation screens. onCreateView inflates the cell and finds its
 * icon, check mark and name views. The adapter then calls init with the check-all position and
 * itself. Each bind either draws the check-all cell from the adapter's isAllSelected, or draws a
 * bean's icon, name and selected flag.
 */
package com.fenbezo.icos.ui.login.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.RecommendItemBean;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class RecommendItemViewHolder extends AbsItemViewHolder<RecommendItemBean>{
	public ImageView  mIcon;
	public ImageView  mCheckView;
	public TextView  mName;
	
	public int mSelectAllPosition;
	public RecommendGridViewAdapter mAdapter;
	
	@Override
	protected void onCreateView() {
		setConvertView(R.layout.recommend_grid_item);
		
		mIcon = findViewById(R.id.recommend_img);
		mCheckView = findViewById(R.id.recommend_check_img);
		mName  = findViewById(R.id.recommend_name);
	}
	
	/**
	 * Must run before the first bind, since onSetItemData compares against the position stored
	 * here and reads this adapter.
	 */
	public void init(int selectAllPosition,RecommendGridViewAdapter adaper){
		mSelectAllPosition = selectAllPosition;
		mAdapter = adaper;
	}
	
	@Override
	protected void onSetItemData() {
		if (mPosition == mSelectAllPosition) {
			setCheckAllItem();
		} else {
			setNormalItem();
		}
	}


	/**
	 * The check-all cell has no bean, so it hides the check mark and shows its state only through
	 * the icon background.
	 */
	private void setCheckAllItem() {
		mName.setText(R.string.all);
		mCheckView.setVisibility(View.GONE);
		updateCheckAllBackground();
	}

	/**
	 * Public so the activity can refresh this cell in place after one item is toggled, without
	 * rebinding the grid.
	 */
	public void updateCheckAllBackground() {
		boolean isAllSelected = mAdapter.isAllSelected();
		mIcon.setBackgroundResource(isAllSelected ? R.drawable.all_selected: R.drawable.all_unselected);
	}

	private void setNormalItem() {
		setIcon(mItemData.icon,getDefaultIconRes(mItemData));
		setName(mItemData.name);
		setSelectedState(mItemData.isSecected);
	}

	private void setIcon(String iconUrl,int iconRes) {
		loadImg(mIcon, iconUrl, iconRes);
	}

	/**
	 * Any type other than TYPE_WORKS falls back to the user placeholder.
	 */
	private int getDefaultIconRes(RecommendItemBean data) {
		return data.type == RecommendItemBean.TYPE_WORKS ? R.drawable.default_works_icon
				: R.drawable.default_user_icon_big;
	}

	private void setName(String name) {
		mName.setText(name);
	}

	public void setSelectedState(boolean isSelected) {
		mCheckView.setSelected(isSelected);
	}

}
