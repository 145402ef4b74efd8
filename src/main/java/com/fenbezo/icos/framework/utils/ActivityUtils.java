/*
 * Opens app screens from a calling Activity, building an explicit Intent with the target class and
 * any extras the target reads. Most launches go through startActivity, which drops any call made
 * within 700 ms of the last accepted one and plays a slide-in-right/slide-out-left transition.
 * startActivityForResult uses the same throttle but adds no transition. Both read and update the
 * static sLastVisitTime, so a launch through one blocks the other for the interval. Some methods
 * call Activity.startActivity directly and so skip both the throttle and the animation.
 */
package com.fenbezo.icos.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HomeMineBean;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.attention.RssHotUserActivity;
import com.fenbezo.icos.ui.base.webview.WebViewActivity;
import com.fenbezo.icos.ui.detail.PostDetailActivity;
import com.fenbezo.icos.ui.detail.PostEditWorksActivity;
import com.fenbezo.icos.ui.detail.SendCommentActivity;
import com.fenbezo.icos.ui.discover.activity.ActivityDetailListActivity;
import com.fenbezo.icos.ui.discover.activity.NormalActivityListActivity;
import com.fenbezo.icos.ui.discover.rank.DailyRankListActivity;
import com.fenbezo.icos.ui.discover.userlist.HotUserListActivity;
import com.fenbezo.icos.ui.issue.IssueActivity;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.login.LoginActivity;
import com.fenbezo.icos.ui.login.recommend.RecommendUsersActivity;
import com.fenbezo.icos.ui.login.recommend.RecommendWorksActivity;
import com.fenbezo.icos.ui.message.MessageActivity;
import com.fenbezo.icos.ui.mine.attention.FansAttentionActivity;
import com.fenbezo.icos.ui.mine.homepage.HomePageActivity;
import com.fenbezo.icos.ui.mine.homepage.HomePagePreviewActivity;
import com.fenbezo.icos.ui.search.SearchActivity;
import com.fenbezo.icos.ui.works.RssNormalListActivity;
import com.fenbezo.icos.ui.works.RssRecomListActivity;
import com.fenbezo.icos.ui.works.RssUserListActivity;
import com.fenbezo.icos.ui.works.WorksDetailActivity;

import java.io.File;
import java.util.HashMap;

public class ActivityUtils {
	/**最后一次访问时间*/
	private static long sLastVisitTime;
	/**访问间隔不能少于700ms*/
	private static boolean isTimeTooShort() {
		long now = System.currentTimeMillis();
		// Math.abs also treats a clock set backwards as inside the window; the field starts at 0,
		// so the first call passes.
		boolean isTooShort = Math.abs(now - sLastVisitTime) < 700;
		// Only an accepted call moves the timestamp, so rejected taps do not extend the block:
		// with the last accepted launch at 1000 and taps at 1500 and 1800, the 1500 tap is dropped
		// (500 < 700) and the 1800 one goes through (800 >= 700).
		if (!isTooShort) {
			sLastVisitTime = now;
		}
		return isTooShort;
	}

	/**
	 * Throttled by default.
	 */
	public static void startActivity(Activity activity, Intent intent) {
		startActivity(activity, intent, true);
	}
	
	public static void startActivity(Activity activity, Intent intent, boolean isCheckTime) {
		// A null activity is a silent no-op; with isCheckTime false the interval is neither
		// checked nor recorded, because isTimeTooShort is not called.
		if (activity != null && (!isCheckTime || !isTimeTooShort())) {
			activity.startActivity(intent);
			// The transition is set right after startActivity so it applies to this launch.
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		// Same throttle as startActivity, but no transition and no way to skip the check.
		if (activity != null && !isTimeTooShort()) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static void goToLogin(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// Calls the Activity directly, so this launch is not throttled, is not recorded in
		// sLastVisitTime and has no slide animation.
		activity.startActivity(intent);
	}

	public static void goToHomeActivity(Activity activity) {
		Intent intent = new Intent(activity, HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing HomeActivity in the task
		// rather than stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(activity, intent);
	}

	public static void goToHomeActivityImmediately(Activity activity) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Skips the 700 ms check so this launch cannot be dropped right after another one, while
		// still playing the slide animation.
		startActivity(activity, intent, false);
	}
	
	public static void goToRssWorksActivity(Activity activity){
		Intent in = new Intent(activity, RecommendWorksActivity.class);
		startActivity(activity, in);
	}
	
	public static void goToRecommendUserActivity(Activity activity) {
		Intent in = new Intent(activity, RecommendUsersActivity.class);
		startActivity(activity, in);
	} 
	
	
	public static void goToRecommendWorksActivity(Activity activity) {
		Intent in = new Intent(activity, RecommendWorksActivity.class);
		startActivity(activity, in);
	}
	
	public static void goToRssNormalListAcitvity(Activity activity){
		Intent in = new Intent(activity, RssNormalListActivity.class);
		startActivity(activity, in);
	}
	public static void goToRssRecomListActivity(Activity activity){
		Intent in = new Intent(activity, RssRecomListActivity.class);
		startActivity(activity, in);
	}
	
	public static void goToWorksDetailActivity(Activity activity, String worksId) {
		Intent in = new Intent(activity, WorksDetailActivity.class);
		in.putExtra("worksId", worksId);
		startActivity(activity, in);
	}
	
	public static void goToCommentSendActivity(Activity activity, String postId, String targetCommentId, String fatherCommentId){
		// A user who is not logged in is sent to login instead; a logged-in user with a blank
		// postId gets no screen at all.
		if(!AccountManager.hasLogined()){
			goToLogin(activity);
		}else{
			if(!StringUtils.isBlank(postId)){
				Intent in = new Intent(activity, SendCommentActivity.class);
				in.putExtra("postId", postId);
				in.putExtra("fatherCommentId", fatherCommentId);
				in.putExtra("targetCommentId", targetCommentId);
				// Direct launch: not throttled and without the slide animation.
				activity.startActivity(in);
			}
		}
	}
	
	public static void gotoPostDetail(Activity activity, String postId, String from){
		gotoPostDetail(activity,postId,false,from);
	}
	
	public static void gotoPostDetail(Activity activity, String postId, boolean isNeedScrollToComment, String from){
		// Records a "detail_enter" statistic tagged with the caller's from value before launching.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("from", from);
		StatisHelper.onEvent("detail_enter", params);
		Intent in = new Intent(activity, PostDetailActivity.class);
		in.putExtra("postId", postId);
		// The target reads the scroll-to-comment flag under the key "isFromPostList".
		in.putExtra("isFromPostList", isNeedScrollToComment);
		// Unthrottled, but with the usual slide animation.
		startActivity(activity, in, false);
	}
	
	public static void gotoPersonPage(Activity activity,String userId){
		StatisHelper.onEvent("personalpage_enter");
		Intent in = new Intent(activity, HomePageActivity.class);
		// With CLEAR_TOP, if a HomePageActivity is already in the task, the activities above it
		// are closed.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.putExtra("userId", userId);
		startActivity(activity, in);
	}
	
	public static void gotoFansAttention(Activity activity, String listId, String userId) {
		Intent in = new Intent(activity, FansAttentionActivity.class);
		in.putExtra("userId", userId);
		in.putExtra("listId", listId);
		in.putExtra("userId", userId);
		startActivity(activity, in);
	}
	
	public static void gotoPreviewAvatar(Activity activity, HomeMineBean userInfoBean, String userId) {
		Intent in = new Intent(activity, HomePagePreviewActivity.class);
		in.putExtra("userId", userId);
		in.putExtra("user_info", userInfoBean);
		startActivity(activity, in);
	}

	public static void goToRssHotUserActivity(Activity activity) {
		Intent in = new Intent(activity, RssHotUserActivity.class);
		startActivity(activity, in);
	}
	
	/**
	 * 使用系统相机并进行相应结果的处理
	 * @param activity
	 * @param captureFileName
	 * @param requestCode
	 */
	public static String  gotoCameraForResult(Activity activity, String captureFileName, int requestCode) {
		// After a toast, returns null without launching when no SD-card image directory is
		// available.
		File cameraDir = BitmapManager.getSDCardImageDir();
		if (cameraDir == null) {
			ToastUtils.showLimited(com.fenbezo.icos.R.string.sdcard_error);
			return null;
		}
		File capture = new File(cameraDir, captureFileName);
		// A leftover file with this name is removed first, so an earlier capture cannot be read
		// back as the new one.
		if (capture.exists()) {
			FileUtil.delete(capture);
		}
		Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		in.putExtra("orientation", 0);
		// With EXTRA_OUTPUT the camera app writes the full image to this file URI rather than into
		// the result Intent.
		in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capture));
		try {
			// Goes through the throttled launcher; an ActivityNotFoundException on a device with
			// no camera app becomes a toast.
			startActivityForResult(activity, in, requestCode);
		}
		catch (ActivityNotFoundException e) {
			ToastUtils.showLimited(R.string.found_no_camera);
		}
		// Returns the path the camera was asked to write to.
		return capture.getPath();
	}

	public static void goToWebActivity(Activity activity, String url,String title){
		Intent in = new Intent(activity,WebViewActivity.class);
		in.putExtra("url", url);
		in.putExtra("title", title);
		startActivity(activity, in);
	}

	public static void goToMessageActivity(Activity activity, String userId) {
		Intent in = new Intent(activity,MessageActivity.class);
		in.putExtra("userId", userId);
		startActivity(activity,in);
	}
	
	public static void goToMySubscribeActivity(Activity activity, String userId) {
		Intent in = new Intent(activity, RssUserListActivity.class);
		in.putExtra("userId", userId);
		startActivity(activity,in);
	}
	
	public static void goToHotUserListActivity(Activity activity) {
		Intent in = new Intent(activity, HotUserListActivity.class);
		startActivity(activity,in);
	}
	
	public static void gotoIssueActivity(Activity activity){
		Intent in = new Intent(activity,IssueActivity.class);
		// Direct launch, like the remaining methods: no throttle and no transition.
		activity.startActivity(in);
	}
	
	public static void goToSearchActivity(Activity activity){
		Intent in = new Intent(activity,SearchActivity.class);
		activity.startActivity(in);
	}

	public static void goToDailyRankListActivity(Activity activity,int rankType){
		Intent in = new Intent(activity,DailyRankListActivity.class);
		// The rank type goes under the key "type".
		in.putExtra("type",rankType);
		activity.startActivity(in);
	}

	public static void gotoWorksEditiActivity(Activity activity,String postId){
		Intent intent=new Intent(activity,PostEditWorksActivity.class);
		intent.putExtra("postId",postId);
		activity.startActivity(intent);
	}
	public static void goToActivityDetailListActivity(Activity activity, String activityId) {
		Intent in = new Intent(activity, ActivityDetailListActivity.class);
		in.putExtra("activityId", activityId);
		activity.startActivity(in);
	}

	public static void goToNormalActivityListActivity(Activity activity) {
		Intent in = new Intent(activity, NormalActivityListActivity.class);
		activity.startActivity(in);
	}

}
