/*
 * Feeds the recommendation grid: one check-all cell plus one cell per bean copied in by
 * setAllData. The beans are shared by reference with the caller's list, so selection flags flipped
 * here are the ones later read when ids are sent. Each view holder gets the check-all position and
 * this adapter, so it can draw that cell from isAllSelected.
 */
package com.fenbezo.icos.ui.login.recommend;

import com.fenbezo.icos.bean.RecommendItemBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.ArrayList;

public class RecommendGridViewAdapter extends AcgnAdapter<RecommendItemBean>{
	private ArrayList<RecommendItemBean> mDataList = new ArrayList<RecommendItemBean>();
	private int mCheckAllPosition;

	public RecommendGridViewAdapter(AcgnIconsManager iconsManager, int checkAllPosition){
		super(RecommendItemViewHolder.class,iconsManager);
		mCheckAllPosition = checkAllPosition;
	}

	/**
	 * If every bean is selected this clears all of them, otherwise it selects all. It then redraws
	 * so the check-all cell shows its new background.
	 */
	public void onCheckAllItemClick() {
		if (isAllSelected()) {
			setAllState(false);
		} else {
			setAllState(true);
		}
		notifyDataSetChanged();
	}	
	
	public void setAllData(ArrayList<RecommendItemBean> data){
		mDataList.clear();
		mDataList.addAll(data);
	}
	
	/**
	 * An empty list counts as all selected.
	 */
	public boolean isAllSelected(){
		for (RecommendItemBean itemBean : mDataList) {
			if(itemBean.isSecected == false)
				return false;
		}
		return true;
	}
	
	public void setAllState(boolean secected){
		for (RecommendItemBean itemBean : mDataList) {
			itemBean.isSecected = secected;
		}
	}
	
	@Override
	public int getCount() {
		// The extra cell is the check-all item, so 8 beans give 9 cells.
		return mDataList.size() + 1;
	}

	@Override
	public RecommendItemBean getItem(int position) {
		// Other positions shift down by one: position 3 reads bean index 2.
		return (position == mCheckAllPosition) ? null : mDataList.get(position - 1);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	protected void onCreateViewHolder(AbsItemViewHolder viewHolder) {	
		super.onCreateViewHolder(viewHolder);
		((RecommendItemViewHolder)viewHolder).init(mCheckAllPosition,this);
	}
}
