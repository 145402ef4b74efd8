/*
 * Static helpers for following and unfollowing works from a list row's button. A click asks for
 * confirmation before an unfollow, then checks network and login. It then marks the work as in
 * progress, redraws the button and posts one request. The reply clears the mark, shows a toast and
 * broadcasts the resulting state as an RSS change event. sRssingList blocks repeat requests for
 * the same work and drives the pending label on any button bound to it.
 */
package com.fenbezo.icos.ui.works;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.ResultBean;
import com.fenbezo.icos.bean.WorksItemInfoBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.login.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RssWorksManager {

	/**
	 * Ids of works with a request in flight: an id is added before the task starts and removed in
	 * its result callback. Only the synchronized helpers below touch it, and they all lock on the
	 * class.
	 */
	private static List<String> sRssingList = new ArrayList<String>();

	// 判断是否处在RSS过程中
	private static synchronized boolean isContains(String worksId) {
		return sRssingList.contains(worksId);
	}

	// 添加至正在RSS列表
	private static synchronized boolean addToRssingList(String worksId) {
		return sRssingList.add(worksId);
	}

	// 从正在RSS列表中删除
	private static synchronized boolean removeFromRssingList(String worksId) {
		return sRssingList.remove(worksId);
	}

	public static void onRssBtnClick(final WorksItemInfoBean worksBean,
			final Button rssBtn) {

		// Only an unfollow asks first, and the dialog has no negative listener; startAddWorksRss
		// itself decides follow or unfollow from isSubscribed.
		if (worksBean.isSubscribed) {
			showConfirmDialog(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					startAddWorksRss(worksBean, rssBtn);
				}
			}, null);
		} else {
			startAddWorksRss(worksBean, rssBtn);
		}
	}

	private static void showConfirmDialog(DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// The dialog is attached to the current top activity, not to the row's own context.
		AcgnDialog dialog = new AcgnDialog(AcgnApp.getTopActivity());
		dialog.setMessage(ViewUtils
				.getString(R.string.cancel_subscibe_title));
		dialog.setPositiveButton(
				ViewUtils.getString(R.string.cancel_subscibe_ok),
				positiveListener);
		dialog.setNegativeButton(
				ViewUtils.getString(R.string.cancel_subscibe_cancel),
				negativeListener);
		dialog.show();
	}

	private static void startAddWorksRss(final WorksItemInfoBean worksBean,
			Button rssBtn) {
		// The opposite of the state at click time: true means follow, false means unfollow.
		boolean doRss = !worksBean.isSubscribed;

		if (isContains(worksBean.worksId)) { // 添加RSS信息正在进行， 返回
			return;
		}

		if (!Utils.hasNetwork()) {
			ToastUtils.showLimited(R.string.prompt_no_net_msg);
		} else if (!AccountManager.hasLogined()) {
			// Offline or logged-out clicks neither mark the work nor send a request, so the button
			// keeps its current look.
			login();
		} else {
			addToRssingList(worksBean.worksId);
			// Redrawn after the id is added, so the button shows the adding or canceling label and
			// becomes unclickable.
			setRssButtonStatus(worksBean, rssBtn);
			startRssWorksTask(worksBean.worksId, doRss);
		}
	}

	public static void setRssButtonStatus(WorksItemInfoBean data, Button rssBtn) {
		int textId = data.isSubscribed ? R.string.had_rss : R.string.rss;
		int textColor = data.isSubscribed ? R.color.works_intro_text_color
				: R.color.base_text_color_pink;
		int bgId = data.isSubscribed ? R.drawable.works_is_subscribed
				: R.drawable.works_not_subscribed;
		boolean clickable = true;

		// While a request is pending only the text changes; color and background still follow the
		// current isSubscribed.
		if (isContains(data.worksId)) {
			textId = data.isSubscribed ? R.string.rss_canceling
					: R.string.rss_adding;
			clickable = false;
		}

		rssBtn.setText(textId);
		rssBtn.setTextColor(ViewUtils.getColor(textColor));
		rssBtn.setClickable(clickable);
		rssBtn.setBackgroundResource(bgId);

		rssBtn.setVisibility(View.VISIBLE);
	}

	private static void login() {
		BaseActivity activity = AcgnApp.getTopActivity();
		ActivityUtils.goToLogin(activity);
	}

	/**
	 * 
	 * @desc 执行添加/取消订阅作品RSS拉取
	 * 
	 */
	public static void startRssWorksTask(String worksId, boolean doRss) {
		ArrayList<String> worksIdsList = new ArrayList<String>();
		worksIdsList.add(worksId);

		SingleRequestTask task = new SingleRequestTask(ResultBean.class);
		String url = doRss ? "/Api/Followwork/addRssWorks"
				: "/Api/Followwork/cancelRssWorks";
		ApiRequest apiRequest = new ApiRequest(url);
		// worksIds is sent as a JSON array string holding a single id.
		apiRequest.addParam("worksIds", new JSONArray(worksIdsList).toString());
		apiRequest.setRequestMethod(ApiRequest.METHOD_POST);

		task.pushRequest(apiRequest);
		task.registerListener(new ApiTask.IApiResponseListener<ResultBean>() {
			@Override
			public boolean onResult(Response<ResultBean> result) {
				// Removed before the result is handled, so buttons redrawn by the change event
				// become clickable again.
				removeFromRssingList(worksId);
				return dealWithResult(result, doRss, worksId);
			}
		});
		task.start();
	}

	// 处理添加/取消RSS请求的返回结果
	private static boolean dealWithResult(Response<ResultBean> result,
			boolean doRss, String worksId) {
		boolean isResultOk = result.getErrorCode() == 0;
		// On success the new state is doRss; on failure it is the old state, !doRss. Example: a
		// failed unfollow (doRss false) gives true, still subscribed.
		boolean isSubscribed = isResultOk ? doRss : doRss ? false : true;
		
		// Sent on failure too, so listeners resync rows to the real state and drop the pending
		// label.
		notifyRssChanged(isSubscribed, worksId);
		showTost(result, doRss);
		return isResultOk;
	}

	private static void notifyRssChanged(boolean isSubscribed, String worksId) {
		AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_RSS_CHANGE);
		event.setData(new Object[] { isSubscribed, worksId });
		event.send();
	}
	
	private static void showTost(Response<ResultBean> result, boolean doRss){
		if (result.getErrorCode() == 0) {
			ToastUtils.showLimited(doRss ? R.string.do_rss_success
					: R.string.cancel_rss_success);
		} else {
			ToastUtils.showLimited(R.string.rss_failed);
		}
	}
}
