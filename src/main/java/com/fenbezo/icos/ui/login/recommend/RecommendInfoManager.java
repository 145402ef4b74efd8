/*
 * Holds the two recommendation lists in static fields shared by the works and users screens.
 * initRecommendData posts one request per list, each asking for DEFAULT_COUNT entries. A
 * successful response replaces that list with beans built from the reply, each one preselected.
 * The screens get the live lists, and their grid adapters flip the same beans' flags, so
 * getSelectedWorksIds and getSelectedUsersIds later see the user's choices; clearRecommendData
 * empties both once the flow ends.
 */
package com.fenbezo.icos.ui.login.recommend;

import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.RecommendItemBean;
import com.fenbezo.icos.bean.RecommendRssItemBean;
import com.fenbezo.icos.bean.RecommendRssListBean;
import com.fenbezo.icos.bean.RecommendUserItemBean;
import com.fenbezo.icos.bean.RecommendUsersListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;

import java.util.ArrayList;
import java.util.List;

public class RecommendInfoManager {
	/**
	 * The getters return this list as it is, so callers see and change this same object. It stays
	 * empty until a successful works response arrives.
	 */
	private static ArrayList<RecommendItemBean> sWorksRssList = new ArrayList<RecommendItemBean>();
	private static ArrayList<RecommendItemBean> sUsersRssList = new ArrayList<RecommendItemBean>();
	private static final int DEFAULT_COUNT = 8;

	public static ArrayList<RecommendItemBean> getRecommendWorksList() {
		return sWorksRssList;
	}

	public static ArrayList<RecommendItemBean> getRecommendUsersList() {
		return sUsersRssList;
	}

	/**
	 * Both requests are started here. Each list stays empty until its own response succeeds, and
	 * the screens treat an empty list as nothing to show.
	 */
	public static void initRecommendData() {
		initRecommendWorksDataFromNet();
		initRecommendUserDataFromNet();
	}

	public static void clearRecommendData() {
		clearRecommendRssList();
		clearRecommendUserList();
	}

	private static void clearRecommendRssList() {
		sWorksRssList.clear();
	}

	private static void clearRecommendUserList() {
		sUsersRssList.clear();
	}

	/**
	 * Collects ids in list order from beans still flagged: three works with the second deselected
	 * give the first and third ids. An empty or cleared list gives an empty result.
	 */
	public static ArrayList<String> getSelectedWorksIds() {
		ArrayList<String> list = new ArrayList<String>();
		for (RecommendItemBean itemBean : sWorksRssList) {
			if (itemBean.isSecected)
				list.add(itemBean.id);
		}
		return list;
	}

	public static ArrayList<String> getSelectedUsersIds() {
		ArrayList<String> list = new ArrayList<String>();
		for (RecommendItemBean itemBean : sUsersRssList) {
			if (itemBean.isSecected)
				list.add(itemBean.id);
		}
		return list;
	}

	
	private static void initRecommendWorksDataFromNet(){
		ApiTask getRecommendWorksTask = 
				new SingleRequestTask<RecommendRssListBean>(RecommendRssListBean.class);
		ApiRequest apiRequest = new ApiRequest("/Api/Followwork/loginRssList");
		// The count is sent as the string "8".
		apiRequest.addParam("count", String.valueOf(DEFAULT_COUNT));
		apiRequest.setRequestMode(ApiRequest.MODE_DEFAULT);
		apiRequest.setRequestMethod(ApiRequest.METHOD_POST);
		getRecommendWorksTask.pushRequest(apiRequest);
		getRecommendWorksTask.registerListener(new ApiTask.IApiResponseListener<RecommendRssListBean>() {
			@Override
			public boolean onResult(Response<RecommendRssListBean> result) {
				// A non-zero error code leaves the current list untouched.
				if(result.getErrorCode() ==0)
					initWorksRssListtData(result.getData().list);
				return true;
			}
		});
		getRecommendWorksTask.start();
	}
	
	private static void initRecommendUserDataFromNet(){
		ApiTask getRecommendUsersTask = 
				new SingleRequestTask<RecommendUsersListBean>(RecommendUsersListBean.class);
		ApiRequest apiRequest = new ApiRequest("/Api/Followuser/recommendList");
		apiRequest.addParam("count", String.valueOf(DEFAULT_COUNT));
		apiRequest.setRequestMode(ApiRequest.MODE_DEFAULT);
		apiRequest.setRequestMethod(ApiRequest.METHOD_POST);
		getRecommendUsersTask.pushRequest(apiRequest);
		getRecommendUsersTask.registerListener(new ApiTask.IApiResponseListener<RecommendUsersListBean>() {
			@Override
			public boolean onResult(Response<RecommendUsersListBean> result) {
				if(result.getErrorCode() ==0)
					initUsersRssListData(result.getData().list);
				return true;
			}
		});
		getRecommendUsersTask.start();
	}
	
	/**
	 * Clears first, so a later response replaces the list rather than appending to it. Every bean
	 * starts selected, so following all of them is the default.
	 */
	private static void initWorksRssListtData(List<RecommendRssItemBean> list) {
		sWorksRssList.clear();
		for (RecommendRssItemBean rssItemBean : list) {
			RecommendItemBean itemBean = new RecommendItemBean();
			itemBean.id = rssItemBean.worksId;
			itemBean.icon = rssItemBean.worksIcon;
			itemBean.name = rssItemBean.worksName;
			itemBean.type = RecommendItemBean.TYPE_WORKS;
			itemBean.isSecected = true;
			sWorksRssList.add(itemBean);
		}
	}

	/**
	 * Same mapping for users, tagged TYPE_USER so the grid cell picks the user placeholder icon.
	 */
	private static void initUsersRssListData(List<RecommendUserItemBean> list) {
		sUsersRssList.clear();
		for (RecommendUserItemBean userItemBean : list) {
			RecommendItemBean itemBean = new RecommendItemBean();
			itemBean.id = userItemBean.userId;
			itemBean.icon = userItemBean.userIcon;
			itemBean.name = userItemBean.userName;
			itemBean.type = RecommendItemBean.TYPE_USER;
			itemBean.isSecected = true;
			sUsersRssList.add(itemBean);
		}
	}

}
