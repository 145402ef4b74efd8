/*
 * Second step of the recommendation flow: it reuses the works screen's layout, grid and button
 * handling but lists recommended users, with its own title image and continue label. Continue and
 * ignore both send one combined task holding a follow request for selected works and one for
 * selected users, skipping a list with nothing selected. Ignore first deselects every user, so
 * only works chosen on the previous screen are sent. A toast per request reports the outcome, then
 * the app moves home and clears the shared lists.
 */
package com.fenbezo.icos.ui.login.recommend;

import android.os.Bundle;
import android.view.View;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.RecommendItemBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class RecommendUsersActivity extends RecommendWorksActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected ArrayList<RecommendItemBean> getRecommendDataList() {
		return RecommendInfoManager.getRecommendUsersList();
	}
	
	@Override
	protected void init() {	
		super.init();
		mTitleImage.setImageResource(R.drawable.text_img_rss_users);
		mContinueBtn.setText(R.string.rss_finish);
	}
	
	@Override
	protected void onCancelBtnClick(View v) {
		// Back returns to the works screen, whose grid is rebuilt from the shared works list, so
		// the earlier choices there remain.
		ActivityUtils.goToRecommendWorksActivity(this);
		finish();
	}
	
	@Override
	protected void onIgnoreBtnClick(View v) {
		mRecommendAdapter.setAllState(false);
		addRecommendIdsToNet();
	}
	
	@Override
	protected void onContinueBtnClick(View v) {
		addRecommendIdsToNet();
	}
	
	public void addRecommendIdsToNet(){
		ApiTask apiTask = new ApiTask();
		boolean addWorksSuccess = addRecommendWorksRequest(apiTask);
		boolean addUsersSuccess = addRecommendUsersRequest(apiTask);
		
		// With no ids in either list there is nothing to post, so the app goes home at once.
		if(!(addWorksSuccess || addUsersSuccess))
			switchActivity();
		else{
			apiTask.setParser(new ApiTask.IApiResponseParser() {
				@Override
				public Response onParse(ArrayList<ApiRequest> reqs) {
					for (ApiRequest apiRequest : reqs) {
						ToastUtils.show(getToast(apiRequest.getErrorCode()));
					}
					return null;
				}
			});
			apiTask.registerListener(new ApiTask.IApiResponseListener() {
				@Override
				public boolean onResult(Response result) {
					switchActivity();
					return true;
				}
			});
			apiTask.start();
		}	
	}
	
	/**
	 * Error code 0 means success. Otherwise, the test environment shows the code in the message
	 * and other builds show a generic failure.
	 */
	private String getToast(int errorCode) {
		String ret;
		if (errorCode == 0) {
			ret = ViewUtils.getString(R.string.follow_success);
		} else {
			if (AcgnApp.getInstance().isTestEnv()) {
				ret = ViewUtils.getString(R.string.follow_failed_reason,
						errorCode);
			} else {
				ret = ViewUtils.getString(R.string.follow_failed);
			}
		}
		return ret;
	}
	
	/**
	 * Clears the shared lists after leaving, so they hold nothing once the flow ends.
	 */
	private void switchActivity(){
		ActivityUtils.goToHomeActivity(this);
		RecommendInfoManager.clearRecommendData();
		finish();
	}
	
	private boolean addRecommendWorksRequest(ApiTask apiTask){
		ArrayList<String> selectedWorksIds = RecommendInfoManager.getSelectedWorksIds();
		if(selectedWorksIds == null || selectedWorksIds.size() ==0)
			return false;
		ApiRequest apiRequest = new ApiRequest("/Api/Followwork/addRssWorks");
		// The ids are sent as one JSON array string: ids 12 and 34 become ["12","34"].
		apiRequest.addParam("worksIds", new JSONArray(selectedWorksIds).toString());
		apiRequest.setRequestMethod(ApiRequest.METHOD_POST);
		apiRequest.setRequestMode(ApiRequest.MODE_REFRESH);
		apiTask.pushRequest(apiRequest);
		return true;
	}
	
	private boolean addRecommendUsersRequest(ApiTask apiTask){
		ArrayList<String> selectedUsersIds = RecommendInfoManager.getSelectedUsersIds();
		if(selectedUsersIds == null || selectedUsersIds.size() ==0)
			return false;
		ApiRequest apiRequest = new ApiRequest("/Api/Followuser/addFollow");
		apiRequest.addParam("userList", new JSONArray(selectedUsersIds).toString());
		apiRequest.setRequestMethod(ApiRequest.METHOD_POST);
		apiRequest.setRequestMode(ApiRequest.MODE_REFRESH);
		apiTask.pushRequest(apiRequest);
		return true;
	}

}
