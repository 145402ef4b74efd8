/*
 * Stores and reads post content and user info as JSON strings through ApiCacheHelper, keyed by a
 * fixed name in place of a request URL plus a parameter map. Reads return null for a blank id, a
 * missing entry or text that fails to parse. Writes are skipped for a blank id or for a null or
 * empty object, which leaves any earlier entry in place.
 */
package com.fenbezo.icos.framework.utils;

import com.fenbezo.icos.framework.task.ApiCacheHelper;
import com.fenbezo.icos.ui.login.AccountManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存工具类，供缓存支持的接口调用
 */
public class CacheUtils {
	
	/**
	 * These key names are passed as the URL argument to the cache; they are not real endpoints.
	 */
	public static final String POST_CONTENT_CACHE_URL = "post_list_item_content";
	public static final String USER_INFO_CACHE_URL = "post_list_item_user_info";
	
	/**
	 * 获取Post内容
	 * @param postId
	 * @return
	 */
	public static JSONObject getPostContent(String postId) {
		JSONObject postContent = null;
		if (!StringUtils.isBlank(postId)) {
			String cacheData = ApiCacheHelper.getCacheData(POST_CONTENT_CACHE_URL,
					getPostContentCacheParams(postId));
			if (!StringUtils.isBlank(cacheData)) {
				try {
					// A parse error is printed and null is returned.
					postContent = new JSONObject(cacheData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return postContent;
	}

	/**
	 * 获取用户信息
	 * @param userId
	 * @return
	 */
	public static JSONObject getUserInfo(String userId) {
		JSONObject userInfo = null;
		if (!StringUtils.isBlank(userId)) {
			String cacheData = ApiCacheHelper.getCacheData(USER_INFO_CACHE_URL,
					getUserInfoCacheParams(userId));
			if (!StringUtils.isBlank(cacheData)) {
				try {
					userInfo = new JSONObject(cacheData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return userInfo;
	}

	public static void storePostContent(String postId, JSONObject postContent) {
		if (postContent != null && postContent.length() != 0 && !StringUtils.isBlank(postId)) {
			ApiCacheHelper.storeCacheData(POST_CONTENT_CACHE_URL, getPostContentCacheParams(postId),
					postContent.toString());
		}
	}

	public static void storeUserInfo(String userId, JSONObject userInfo) {
		if (userInfo != null && userInfo.length() != 0 && !StringUtils.isBlank(userId)) {
			ApiCacheHelper.storeCacheData(USER_INFO_CACHE_URL, getUserInfoCacheParams(userId),
					userInfo.toString());
		}
	}

	/**
	 * 获取缓存数据参数列表
	 * @param postId
	 * @return
	 */
	private static HashMap<String, String> getPostContentCacheParams(String postId) {
		HashMap<String, String> param = new HashMap<String, String>();
		// The current login token joins the postId in the lookup params; user info params below
		// hold only the userId.
		param.put("token", AccountManager.getToken());
		param.put("postId", postId);
		return param;
	}

	/**
	 * 获取缓存数据参数列表
	 * @param userId
	 * @return
	 */
	private static HashMap<String, String> getUserInfoCacheParams(String userId) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		return param;
	}

}
