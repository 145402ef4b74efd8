/*
 * First screen of the recommendation flow and the base of the users screen. onCreate takes its
 * list from getRecommendDataList, which subclasses override. If the list is empty it leaves for
 * home; otherwise it inflates the grid and runs init, which subclasses extend. Tapping the
 * check-all cell toggles every bean through the adapter, and tapping another cell flips that bean
 * and refreshes the check-all cell in place. The flipped beans are the shared ones in
 * RecommendInfoManager, so the users screen later submits these choices.
 */
package com.fenbezo.icos.ui.login.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.RecommendItemBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;

import java.util.ArrayList;

public class RecommendWorksActivity extends BaseActivity {
	/**
	 * Grid position of the check-all cell; the adapter shifts bean indexes by one to make room for
	 * it.
	 */
	public static final int CHECK_ALL_POSITION = 0;

	private AcgnIconsManager mIconsManager;
	private GridView mRecommendGridView;

	protected ImageView mTitleImage;
	protected Button mContinueBtn;
	protected RecommendGridViewAdapter mRecommendAdapter;
	private ArrayList<RecommendItemBean> mRssDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mRssDataList = getRecommendDataList();
		super.onCreate(savedInstanceState);
		// An empty list, as when its request failed or has not answered yet, makes the activity
		// clear the shared data and go home without showing the grid.
		if (mRssDataList == null || mRssDataList.size() == 0) {
			exitAcitvity();
		} else {
			setContentView(R.layout.recommend_works_activity);
			init();
		}
	}

	protected ArrayList<RecommendItemBean> getRecommendDataList() {
		return RecommendInfoManager.getRecommendWorksList();
	}

	protected void exitAcitvity() {
		RecommendInfoManager.clearRecommendData();
		ActivityUtils.goToHomeActivityImmediately(this);
		finish();
	}

	protected void init() {
		mIconsManager = new AcgnIconsManager(this, null);
		mTitleImage = (ImageView) findViewById(R.id.recommend_title);
		mContinueBtn = (Button) findViewById(R.id.continue_btn);
		mRecommendGridView = (GridView) findViewById(R.id.recommend_gridview);
		mRecommendAdapter = new RecommendGridViewAdapter(mIconsManager,CHECK_ALL_POSITION);
		mRecommendAdapter.setAllData(mRssDataList);

		mRecommendGridView.setOnItemClickListener(mGridListener);
		mRecommendGridView.setAdapter(mRecommendAdapter);
		mRecommendGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onCancelBtnClick(v);
			break;
		case R.id.ignore_btn:
			onIgnoreBtnClick(v);
			break;
		case R.id.continue_btn:
			onContinueBtnClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing on this screen; the users screen overrides it to go back.
	 */
	protected void onCancelBtnClick(View v) {
	}

	protected void onContinueBtnClick(View v) {
		ActivityUtils.goToRecommendUserActivity(this);
		finish();
	}

	/**
	 * Deselects every work before moving on, so the users screen sends no works follow.
	 */
	protected void onIgnoreBtnClick(View v) {
		ActivityUtils.goToRecommendUserActivity(this);
		mRecommendAdapter.setAllState(false);
		finish();
	}

	private AdapterView.OnItemClickListener mGridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int position,
				long id) {
			if (position == CHECK_ALL_POSITION)
				onCheckAllItemClick();
			else {
				updataItemState(view, position);
				updateCheckAllItemBackground();
			}
		}
	};

	/**
	 * Relies on the cell view's tag holding its view holder. Flipping the bean here also changes
	 * the shared list: position 2 flips bean index 1.
	 */
	private void updataItemState(View view, int position) {
		RecommendItemViewHolder vh = (RecommendItemViewHolder) view.getTag();
		RecommendItemBean itemData = mRecommendAdapter.getItem(position);
		itemData.isSecected = !itemData.isSecected;
		vh.setSelectedState(itemData.isSecected);
	}

	private void updateCheckAllItemBackground() {
		// Children are indexed from the first visible cell; off screen, the cell is redrawn when it
		// scrolls back.
		View checkAllItemView = mRecommendGridView.getChildAt(CHECK_ALL_POSITION - mRecommendGridView.getFirstVisiblePosition());
		// With first visible position 0, child 0 is the check-all cell. Once the grid scrolls past
		// it, the index goes negative, getChildAt returns null, and nothing is updated.
		if (checkAllItemView != null) {
			RecommendItemViewHolder vh = (RecommendItemViewHolder) checkAllItemView.getTag();
			vh.updateCheckAllBackground();
		}
	}

	private void onCheckAllItemClick() {
		mRecommendAdapter.onCheckAllItemClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate exited early, because init never ran.
		if (mIconsManager != null) {
			mIconsManager.exit();
		}
	}

}
