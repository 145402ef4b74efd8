/*
 * Sends one-shot server requests for praising, deleting comments and posts, following users,
 * wish-play and voting. Each method builds an ApiRequest for a fixed endpoint and pushes it into a
 * SingleRequestTask, which parses the response into the given bean class. It then registers a
 * listener and only after that calls start. On success the listener broadcasts an AcgnEvent
 * carrying the affected ids or the result bean, so open screens can update. onResult returns true
 * for outcomes handled here and false otherwise; several methods also log a succeed/fail statistic
 * or show a toast.
 */
package com.fenbezo.icos.framework.utils;

import android.content.DialogInterface;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.PraiseResultBean;
import com.fenbezo.icos.bean.ResultBean;
import com.fenbezo.icos.bean.WishPlayResultBean;
import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.ui.base.AcgnDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 封装任务发起及处理的工具类，所有的结果会根据网络请求情况进行处理，有兴趣的可以参照这个理解ApiTask模型
 */
public class ApiTaskUtils {

	public static void startPraiseTask(final String postId, final boolean doPraise) {
		SingleRequestTask task = new SingleRequestTask(PraiseResultBean.class);
		ApiRequest request = new ApiRequest("/Api/Post/praise");
		request.addParam("postId", postId);
		// The boolean is encoded as "1" to praise and "0" to undo.
		request.addParam("doPraise", doPraise ? "1" : "0");
		task.pushRequest(request);
		task.registerListener(new ApiTask.IApiResponseListener<PraiseResultBean>() {
			@Override
			public boolean onResult(Response<PraiseResultBean> result) {
				// The statistic is recorded before branching, so failures are counted too.
				statisResult("great_result", result.getErrorCode() == 0);
				if (result.getErrorCode() == 0) {
					PraiseResultBean resultData = result.getData();
					AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_PRAISE_CHANGE);
					event.setData(resultData);
					event.send();
					return true;
				}
				return false;
			}
		});
		task.start();
	}

	/**
	 * 删除评论任务
	 * @param postId
	 * @param commentId
	 * @param fatherCommentId
	 */
	public static void startDelCommentTask(final String postId, final String commentId, final String fatherCommentId) {
		SingleRequestTask task = new SingleRequestTask(BaseBean.class);
		ApiRequest request = new ApiRequest("/api/Post/delComment");
		request.addParam("postId", postId);
		request.addParam("commentId", commentId);
		// A comment counts as first level when it has no father or is its own father. For example,
		// commentId "c2" with fatherCommentId "c1" is a reply and sends {postId, "c1", "c2"} under
		// EVENT_DEL_REPLY_COMMENT, while a first-level delete sends only {postId, commentId}.
		final boolean isFristLevelComment = StringUtils.isBlank(fatherCommentId) ? true :
			commentId.equals(fatherCommentId) ? true : false;
		task.setTag(isFristLevelComment); // 设置是一级回复还是二级回复
		task.pushRequest(request);
		task.registerListener(new ApiTask.IApiResponseListener<BaseBean>() {
			@Override
			public boolean onResult(Response<BaseBean> result) {
				if (result.getErrorCode() == 0) {
					ToastUtils.show(R.string.del_comment_succeed);
					if (isFristLevelComment) {
						AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_DEL_COMMENT);
						event.setData(new String[] {postId, commentId});
						event.send();
					} else {
						AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_DEL_REPLY_COMMENT);
						event.setData(new String[] {postId, fatherCommentId, commentId});
						event.send();
					}
					return true;
				} else {
					ToastUtils.showLimited(R.string.del_comment_fail);
					return false;
				}
			}
		});
		task.start();
	}

	public static void startDelPostTask(final String postId) {
		SingleRequestTask task = new SingleRequestTask(BaseBean.class);
		ApiRequest request = new ApiRequest("/api/Post/delPost");
		request.addParam("postId", postId);
		task.pushRequest(request);
		task.registerListener(new ApiTask.IApiResponseListener<BaseBean>() {
			@Override
			public boolean onResult(Response<BaseBean> result) {
				statisResult("detail_del", result.getErrorCode() == 0);
				if (result.getErrorCode() == 0) {
					ToastUtils.show(R.string.del_succeed);
					AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_DEL_POST);
					event.setData(postId);
					event.send();
					return true;
				} else if (20203 == result.getErrorCode()){
					ToastUtils.showLimited(R.string.post_del_error_msg);
					return true;
				} else {
					ToastUtils.showLimited(R.string.del_fail);
				}
				return false;
			}
		});
		task.start();
	}

	/**
	 * Sends the event with a single "result" parameter of "succeed" or "fail".
	 */
	private static void statisResult(String eventId, boolean isSucceed) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("result", isSucceed ? "succeed" : "fail");
		StatisHelper.onEvent(eventId, params);
	}

	public static void startCheckAndFollowUserTask(final String userId, final boolean doFollow) {
		// Following starts at once; unfollowing first asks the user to confirm.
		if (doFollow) {
			startFollowUserTask(userId, doFollow);
		} else {
			// 先判断是否是取消关注，如果是的话，弹出提示框给予用户确认
			AcgnDialog dialog = new AcgnDialog(AcgnApp.getTopActivity());
			// The dialog is attached to whatever activity is currently on top.
			dialog.setMessage(ViewUtils.getString(R.string.cancel_follow));
			dialog.setPositiveButton(ViewUtils.getString(R.string.cancel_follow_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the confirm button sends the request; the cancel button is
							// given no action.
							startFollowUserTask(userId, doFollow);
						}
					});
			dialog.setNegativeButton(ViewUtils.getString(R.string.cancel_follow_cancel),null);
			// Cancel is marked as the dialog's preferred button.
			dialog.setPreferenceButton(DialogInterface.BUTTON_NEGATIVE);
			dialog.show();
		}
	}

	public static void startFollowUserTask(final String userId, final boolean doFollow) {
		final ArrayList<String> userIds = new ArrayList<String>();
		userIds.add(userId);
		SingleRequestTask task = new SingleRequestTask(ResultBean.class);
		// doFollow chooses between the add and cancel endpoints; the payload is the same for both.
		ApiRequest request = new ApiRequest(doFollow ? "/Api/Followuser/addFollow"
				: "/Api/Followuser/cancelFollow");
		// The server takes a JSON array of ids even for a single user, so "u1" is sent as ["u1"].
		request.addParam("userList", new JSONArray(userIds).toString());
		request.setRequestMethod(ApiRequest.METHOD_POST);
		task.pushRequest(request);
		task.registerListener(new ApiTask.IApiResponseListener<ResultBean>() {
			@Override
			public boolean onResult(Response<ResultBean> result) {
				if (result.getErrorCode() == 0) {
					AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);
					// Event data is {doFollow, userId}, which lets listeners tell a follow from an
					// unfollow.
					event.setData(new Object[] {doFollow, userId});
					event.send();
					return true;
				}
				return false;
			}
		});
		task.start();
	}

	public static void startWishPlayTask(String hotRoleId, final boolean doWishPlay) {
		SingleRequestTask task = new SingleRequestTask(WishPlayResultBean.class);
		ApiRequest request = new ApiRequest("/Api/Works/wishPlay");
		request.addParam("roleId", hotRoleId);
		request.setRequestMethod(ApiRequest.METHOD_POST);
		request.setRequestMode(ApiRequest.MODE_DEFAULT);
		task.pushRequest(request);
		task.registerListener(new ApiTask.IApiResponseListener<WishPlayResultBean>() {
			@Override
			public boolean onResult(Response<WishPlayResultBean> result) {
				if (result.getErrorCode() == 0) {
					WishPlayResultBean resultData = result.getData();
					AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_WISH_PLAY_CHANGE);
					event.setData(resultData);
					event.send();
					// The toast shows the total reported by the server in the result.
					ToastUtils.show(ViewUtils.getString(R.string.wish_play_total, result.getData().total));
					return true;
				}
				return false;
			}
		});
		task.start();
	}

	public static void startVote(final String postId) {
	SingleRequestTask task = new SingleRequestTask(WishPlayResultBean.class);
	ApiRequest request = new ApiRequest("/api/activity/vote");
	request.addParam("postId", postId);
	task.pushRequest(request);
	task.registerListener(new ApiTask.IApiResponseListener<WishPlayResultBean>() {
		@Override
		public boolean onResult(Response<WishPlayResultBean> result) {
			if (result.getErrorCode() == 0) {
				AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_VOTE_SUCCESS);
				event.setData(postId);
				event.send();
				return true;
			}  else if (20208 == result.getErrorCode()){
				ToastUtils.show(ViewUtils.getString(R.string.vote_invalid));
				return true;
			}
			return false;
		}
	});
	task.start();
	}
}
