/*
 * Shows one post, its praised users and its comments in a pull-to-refresh list, and lets the user
 * praise, collect, vote, comment, share or delete it. The pull-to-refresh helper asks
 * createRefreshApiTask for a task on each load. That method refills one reused BaseApiTask with
 * requests chosen by load-more mode and two one-shot "only refresh" flags. onParse merges each
 * reply into the shared mData, or into a fresh object when loading more. mDetailResponseListener
 * then pushes rows into the adapter, updates the buttons and starts the vote-state fetch. Events
 * from other screens set flags and trigger a refresh, which waits for onResume when the activity
 * is not in the foreground.
 */
package com.fenbezo.icos.ui.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.CollectResultBean;
import com.fenbezo.icos.bean.CommentItemBean;
import com.fenbezo.icos.bean.CommentSubListBean;
import com.fenbezo.icos.bean.PostDetailBean;
import com.fenbezo.icos.bean.PraiseResultBean;
import com.fenbezo.icos.bean.VoteStateItemBean;
import com.fenbezo.icos.bean.VoteStateListBean;
import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.base.AcgnProgressDialog;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.pulltorefresh.AbsPullToRefreshHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullToRefreshLayout;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableListView;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.share.QQShare;
import com.fenbezo.icos.ui.share.ShareData;
import com.fenbezo.icos.ui.share.ShareDialog;
import com.fenbezo.icos.ui.share.WeiBoShare;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements ShareDialog.OnItemClickListener so that choices made in the menu dialog opened by
 * showMenu come back through onItemClick.
 */
public class PostDetailActivity extends BaseActivity implements ShareDialog.OnItemClickListener {

	/**
	 * Used as the "count" sent for sub-comments and as the threshold in onReplyCommentEvent above
	 * which a new reply only bumps the counter instead of refetching.
	 */
	public static final int MAX_SHOW_SUB_COMMENT = 5;

	protected static final String TAG = "PostDetailActivity";

	/**
	 * Kept as a String because it is passed straight to addParam as the "count" value of every
	 * comment-list request, including load-more.
	 */
	private static final String DETAIL_COMMENT_MAX = "10";

	private ImageView mPraiseBtn;

	private ImageView mCollectBtn;

	private ImageView mMenuBtn;

	private AbsPullToRefreshHelper mPullToRefreshLayoutHelper;

	private PullableListView mListView;

	private PostDetailAdapter mAdapter;

	private PromptLayoutHelper mPromptLayoutHelper;

	/**
	 * Created lazily once and reused; each load clears its requests and pushes a new set, and its
	 * listener is registered only once in createApiTask.
	 */
	private BaseApiTask mApiTask;

	/**
	 * Created on the first parse and reused by every later full or partial refresh, so a partial
	 * refresh keeps the fields it did not reload; load-more parses into a separate object instead.
	 */
	private PostDetailData mData;

	private String mPostId;

	/**
	 * Set by tryLoadData when an event arrives while the activity is not in the foreground;
	 * onResume consumes it and refreshes once.
	 */
	private boolean mIsNeedRefresh = false;

	/**
	 * When true, the next successful result scrolls the list to the first comment. It starts from
	 * the "isFromPostList" extra and is set again after a comment is sent or deleted.
	 */
	private boolean mNeedScrollComment;

	/**
	 * One-shot flags that narrow the next non-load-more refresh; createRefreshApiTask resets both
	 * after using them, so any later refresh reloads everything.
	 */
	private boolean mIsOnlyRefreshComment;

	private boolean mIsOnlyRefreshPraise;

	private CommentMenuHelper mCommentMenuHelper = new CommentMenuHelper();

	private AcgnIconsManager mIconsManager;

	/**
	 * Only comment rows open the comment menu; clicks on any other row type are ignored.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AcgnMultItemAdapter.IMultItemData itemData = (AcgnMultItemAdapter.IMultItemData)mAdapter.getItem(position);
			if (itemData instanceof CommentItemBean) {
				CommentItemBean commentItem = (CommentItemBean)itemData;
				mCommentMenuHelper.showMenu(commentItem, commentItem.id);
			}
		}
	};

	private WeiBoShare mWeiboshare;

	private QQShare mQQShare;

	private AcgnProgressDialog mWaittingDialog;

	private ImageView mVoteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.post_detail_activity);
		// Read before initView, which starts the first load, so the flag is already in place when
		// the first result arrives.
		mNeedScrollComment = getIntent().getBooleanExtra("isFromPostList", false);
		initView();
		registerEvents();
	}

	private void initView() {
		mPraiseBtn = (ImageView)findViewById(R.id.praise_btn);
		mCollectBtn = (ImageView)findViewById(R.id.collect_btn);
		mMenuBtn = (ImageView)findViewById(R.id.mini_menu_btn);

		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_layout);
		// Must be set before the helper is built and startLoad is called, because every request
		// created by createRefreshApiTask carries it.
		mPostId = getIntent().getStringExtra("postId");
		// The helper calls onCreateApiTask each time a load, refresh or load-more begins, and gets
		// back the shared task filled for that mode.
		mPullToRefreshLayoutHelper = new AbsPullToRefreshHelper(this, pullToRefreshLayout) {

			@Override
			public ApiTask onCreateApiTask() {
				return createRefreshApiTask();
			}
		};
		mPromptLayoutHelper = mPullToRefreshLayoutHelper.getPromptLayoutHelper();
		mListView = (PullableListView)findViewById(R.id.list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// The icons manager is bound to the list view and handed to the adapter, which uses it for
		// the row images.
		mIconsManager = new AcgnIconsManager(this, mListView);
		mAdapter = new PostDetailAdapter(mIconsManager);
		mListView.setAdapter(mAdapter);

		mPullToRefreshLayoutHelper.startLoad();
		mVoteBtn = (ImageView)findViewById(R.id.vote_btn);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsNeedRefresh) {
			// Cleared before refreshing, so any number of events received in the background lead
			// to a single refresh.
			mIsNeedRefresh = false;
			mPullToRefreshLayoutHelper.startRefresh();
		}
	}

	/*****************************************************************************************************
	 * request data
	 ******************************************************************************************************/
	private BaseApiTask createRefreshApiTask() {
		boolean getAllData;
		if (mApiTask == null) {
			createApiTask();
		}
		// The task is reused, so the requests from the previous run have to be dropped before new
		// ones are pushed.
		mApiTask.clearRequest();
		if (mPullToRefreshLayoutHelper.isLoadMore()) {
			mApiTask.pushRequest(createCommentReq(mPostId));
		} else {
			getAllData = mIsOnlyRefreshComment || mIsOnlyRefreshPraise;
			// getAllData is true only when neither partial-refresh flag is set.
			getAllData = !getAllData;
			if (getAllData) {
				mApiTask.pushRequest(createPostDetailReq());
				mApiTask.pushRequest(createIsCollectReq());
			}
			if (getAllData || mIsOnlyRefreshPraise) {
				mApiTask.pushRequest(createPraisedUserReq(mPostId));
			}
			if (getAllData || mIsOnlyRefreshComment) {
				mApiTask.pushRequest(createCommentReq(mPostId));
			}
			// Reset here so the narrowing applies to exactly one refresh.
			mIsOnlyRefreshPraise = false;
			mIsOnlyRefreshComment = false;
		}
		return mApiTask;
	}

	private ApiRequest createPostDetailReq() {
		ApiRequest detailRequest = new ApiRequest("/api/Post/postDetail");
		detailRequest.addParam("postId", mPostId);
		return detailRequest;
	}

	private ApiRequest createIsCollectReq() {
		ApiRequest request = new ApiRequest("/Api/Collection/isCollect");
		request.addParam("postId", mPostId);
		return request;
	}

	private ApiRequest createCommentReq(String postId) {
		ApiRequest newCommentRequest = new ApiRequest("/api/Post/commentList");
		newCommentRequest.addParam("postId", postId);
		newCommentRequest.addParam("count", DETAIL_COMMENT_MAX);
		return newCommentRequest;
	}

	private ApiRequest createPraisedUserReq(String postId) {
		ApiRequest praiseUserRequest = new ApiRequest("/api/Post/praisedUsers");
		praiseUserRequest.addParam("postId", postId);
		return praiseUserRequest;
	}

	/**
	 * onParse turns the raw request results into a Response; the listener is registered here once
	 * because the same task object serves every later load.
	 */
	private void createApiTask() {
		mApiTask = new BaseApiTask() {
			@Override
			public Response<PostDetailData> onParse(ArrayList<ApiRequest> requests) {
				if (mData == null) {
					mData = new PostDetailData();
				}
				PostDetailData data = mData;
				// Load-more parses into a fresh object so its list holds only the new comments,
				// which the listener then appends; full and partial refreshes write into mData
				// itself.
				if (mPullToRefreshLayoutHelper.isLoadMore()) {
					data = new PostDetailData();
				}
				// A non-zero code skips list building and is passed on unchanged in the Response
				// along with the data object.
				int errorCode = data.parseBean(requests);
				if (errorCode == 0) {
					if (mPullToRefreshLayoutHelper.isLoadMore()) {
						data.buildMoreCommentList();
					} else {
						data.buildAllDataList();
					}
				}
				return new Response<PostDetailData>(errorCode, "", data, null);
			}
		};
		mApiTask.registerListener(mDetailResponseListener);
	}

	private ApiTask.IApiResponseListener<PostDetailData> mDetailResponseListener = new ApiTask.IApiResponseListener<PostDetailData>() {

		@Override
		public boolean onResult(Response<PostDetailData> result) {
			boolean handled = true;
			if (result.getErrorCode() == 0) {
				if (mPullToRefreshLayoutHelper.isLoadMore()) {
					// Every new row is cast to CommentItemBean and also appended to mData's
					// comment list, so the load-more list must hold only comment items.
					mAdapter.addData(result.getData().list);
					if (mData != null && mData.mCommentListBean != null && mData.mCommentListBean.list != null) {
						for (AcgnMultItemAdapter.IMultItemData itemData : result.getData().list) {
							mData.mCommentListBean.list.add((CommentItemBean)itemData);
						}
					}
				} else {
					// A full or partial refresh replaces all rows with mData.list and
					// re-initialises the comment menu with the post and author ids.
					mAdapter.setData(mData.list);
					mAdapter.setUserIdPostId(mPostId, mData.mPostUserId);
					mCommentMenuHelper.init(PostDetailActivity.this, mPostId, mData.mPostUserId);
				}
				updateView();
				updateMenuBtn();
				// Runs after every successful result, including load-more, so the vote state is
				// fetched again each time.
				startGetVoteState();
			} else if (20203 == result.getErrorCode()) {
				// For error code 20203 the image prompt replaces the content and the comment bar
				// is hidden; updateView shows the bar again on a later success.
				mPromptLayoutHelper.showImgMsgPrompt(R.drawable.prompt_msg_not_post);
				findViewById(R.id.comment_layout).setVisibility(View.GONE);
			} else {
				handled = false;
			}
			return handled;
		}
	};

	private void updateView() {
		// Sets the praise and collect buttons from mData. The menu button is shown here only when
		// the logged-in user id equals the post author's id.
		updatePraiseBtn(mData.mIsPraised);
		updateCollectBtn();
		String userId = AccountManager.getUserId();
		boolean isOwner = userId.equals(mData.mPostUserId);
		if (isOwner) {
			mMenuBtn.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.comment_layout).setVisibility(View.VISIBLE);

		if (mNeedScrollComment) {
			// Cleared first so only one result scrolls. The same selection is applied again after
			// 500 ms by the delayed runnable.
			mNeedScrollComment = false;
			mListView.setSelection(mData.mCommentFirstPos);
			AcgnApp.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setSelection(mData.mCommentFirstPos);
				}
			}, 500);
		}
	}

	protected void startGetVoteState() {
		// Only posts whose labelType is LABEL_TYPE_ACTIVITY fetch a vote state. The ids go out as
		// a one-element JSON array string, for example ["42"].
		if (mData.mPostDetailBean.labelType == PostDetailBean.LABEL_TYPE_ACTIVITY) {
			ApiRequest voteStateRequest = new ApiRequest("/api/Activity/getVoteList");
			JSONArray idsJson = new JSONArray();
			idsJson.put(mPostId);
			voteStateRequest.addParam("postIds", idsJson.toString());
			SingleRequestTask task = new SingleRequestTask(VoteStateListBean.class);
			task.pushRequest(voteStateRequest);
			task.registerListener(new ApiTask.IApiResponseListener<VoteStateListBean>() {
				@Override
				public boolean onResult(Response<VoteStateListBean> result) {
					// Always returns true, so failures and empty lists are silently ignored and
					// the button keeps its previous state.
					boolean handled = true;
					if (result.getErrorCode() == 0) {
						VoteStateListBean data = result.getData();
						if (data != null) {
							ArrayList<VoteStateItemBean> voteList = data.list;
							if (voteList != null && voteList.size() != 0) {
								// Only the first entry is used, since only this post's id was
								// sent. The full list is rebuilt and reset in the adapter so rows
								// that depend on mIsVoted redraw.
								mData.mVoteState = voteList.get(0);
								mData.mPostDetailBean.mIsVoted = (VoteStateItemBean.STATE_VOTED == mData.mVoteState.voteState);
								upDateVoteBtn();
								mData.buildAllDataList();
								mAdapter.setData(mData.getList());
							}
						}
					}
					return handled;
				}
			});
			task.start();
		}
	}

	protected void upDateVoteBtn() {
		// Cannot-vote shows the voted image and is not clickable; can-vote shows the vote image
		// and is clickable; any other state hides the button.
		int voteState = mData.mVoteState.voteState;
		switch (voteState) {
			case VoteStateItemBean.STATE_CANNOT_VOTE:
				mVoteBtn.setImageResource(R.drawable.post_voted_btn);
				mVoteBtn.setVisibility(View.VISIBLE);
				mVoteBtn.setClickable(false);
				break;
			case VoteStateItemBean.STATE_CAN_VOTE:
				mVoteBtn.setImageResource(R.drawable.post_detail_vote_btn);
				mVoteBtn.setVisibility(View.VISIBLE);
				mVoteBtn.setClickable(true);
				break;
			default:
				mVoteBtn.setVisibility(View.GONE);
				break;
		}
	}

	/*****************************************************************************************************
	 * User interaction
	 *****************************************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vote_btn:
				vote();
				break;
			case R.id.back_btn:
				finish();
				break;

			case R.id.comment_text:
				StatisHelper.onEvent("comment_click", "detail");
				goSendComment();
				break;

			case R.id.collect_btn:
				collect();
				break;

			case R.id.praise_btn:
				praise();
				break;

			case R.id.mini_menu_btn:
				StatisHelper.onEvent("detail_more");
				showMenu();
				break;
		}
	}

	private void vote() {
		// States other than the two handled ones do nothing on click.
		int voteState = mData.mVoteState.voteState;
		if (VoteStateItemBean.STATE_CANNOT_VOTE == voteState) {
			ToastUtils.showLimited(R.string.post_voted);
		} else if (VoteStateItemBean.STATE_CAN_VOTE == voteState) {
			startVote();
		}
	}

	private void startVote() {
		// The button is disabled while the request runs to block repeated votes, and is re-enabled
		// after any result. On success the vote state is fetched again and the success dialog is
		// shown.
		mVoteBtn.setClickable(false);
		ApiRequest request = new ApiRequest("/api/activity/vote");
		request.addParam("postId", mPostId);
		SingleRequestTask task = new SingleRequestTask(BaseBean.class);
		task.pushRequest(request);
		task.registerListener(new ApiTask.IApiResponseListener<BaseBean>() {
			@Override
			public boolean onResult(Response<BaseBean> result) {
				if (result.getErrorCode() == 0) {
					startGetVoteState();
					showVoteSucceedDailog();
				}
				mVoteBtn.setClickable(true);
				// Returns false even on success, so every result is also left for the task's own
				// handling.
				return false;
			}
		});
		task.start();
	}

	protected void showVoteSucceedDailog() {
		AcgnDialog dialog = new AcgnDialog(this);
		dialog.setMessage(R.string.vote_succeed);
		dialog.setNegativeButton(R.string.vote_result_know);
		// The positive button opens the activity list for the post's labelId; the negative button
		// only closes the dialog.
		dialog.setPositiveButton(R.string.vote_result_look, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityUtils.goToActivityDetailListActivity(PostDetailActivity.this, mData.mPostDetailBean.labelId);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showMenu() {
		String userId = AccountManager.getUserId();
		// Passes whether the current user wrote the post to the dialog, which receives this
		// activity as its item listener.
		boolean isOwner = userId.equals(mData.mPostUserId);
		ShareDialog dialog = new ShareDialog(this, isOwner);
		dialog.setOnItemClickListener(this);
		dialog.show();
	}

	private void goSendComment() {
		ActivityUtils.goToCommentSendActivity(this, mPostId, null, null);
	}

	private void praise() {
		if (mData != null) {
			// The praise button is not changed here; it is updated in onPraiseEvent when
			// EVENT_PRAISE_CHANGE arrives for this post. Nothing happens until mData exists.
			boolean shouldPraise = !mData.mIsPraised;
			ApiTaskUtils.startPraiseTask(mPostId, shouldPraise);
		}
	}

	private void collect() {
		SingleRequestTask task = new SingleRequestTask(CollectResultBean.class);
		ApiRequest request = new ApiRequest("/Api/Collection/do");
		request.addParam("postId", mPostId);
		// Action "1" collects and "0" removes, chosen from the current state. On success the
		// server's isCollect becomes the new state, and EVENT_COLLECT_CHANGE is sent with the post
		// id.
		request.addParam("action", mData.mIsCollect ? "0" : "1");
		task.pushRequest(request);
		task.registerListener(new ApiTask.IApiResponseListener<CollectResultBean>() {
			@Override
			public boolean onResult(Response<CollectResultBean> result) {
				if (result.getErrorCode() == 0) {
					CollectResultBean resultData = result.getData();
					boolean isCollect = resultData.isCollect;
					ToastUtils.showLimited(isCollect ? R.string.collect_succed : R.string.collect_cancel_succed);
					mData.mIsCollect = isCollect;
					updateCollectBtn();
					AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_COLLECT_CHANGE);
					event.setData(mPostId);
					event.send();
				}
				return false;
			}
		});
		task.start();
	}

	private void updateCollectBtn() {
		// Image level 0 or 1 picks the uncollected or collected drawable; the button is also made
		// visible here.
		int level = (mData.mIsCollect ? 1 : 0);
		mCollectBtn.setVisibility(View.VISIBLE);
		mCollectBtn.setImageLevel(level);
	}

	private void updateMenuBtn() {
		mMenuBtn.setVisibility(View.VISIBLE);
	}

	private void updatePraiseBtn(boolean isPraised) {
		int level = (isPraised ? 1 : 0);
		mPraiseBtn.setImageLevel(level);
	}

	/*****************************************************************************************************
	 * AcgnEvent
	 ******************************************************************************************************/
	private void registerEvents() {
		// Each event registered here is dispatched in onEvent below.
		registerEvent(AcgnEvent.EVENT_SEND_COMMENT);
		registerEvent(AcgnEvent.EVENT_DEL_COMMENT);
		registerEvent(AcgnEvent.EVENT_REPLY_COMMENT);
		registerEvent(AcgnEvent.EVENT_DEL_REPLY_COMMENT);
		registerEvent(AcgnEvent.EVENT_DEL_POST);
		registerEvent(AcgnEvent.EVENT_PRAISE_CHANGE);
	}

	@Override
	public void onEvent(AcgnEvent event) {
		// Payloads differ by event: SEND_COMMENT carries the post id, DEL_COMMENT a String[] whose
		// first entry is the post id, the reply events a String[] of post id then comment id,
		// DEL_POST the post id, and PRAISE_CHANGE a PraiseResultBean.
		if (event.isEvent(AcgnEvent.EVENT_SEND_COMMENT)) {
			String postId = (String)event.getData();
			onCommentEvent(postId);
		} else if (event.isEvent(AcgnEvent.EVENT_DEL_COMMENT)) {
			String[] data = (String[])event.getData();
			onCommentEvent(data[0]);
		} else if (event.isEvent(AcgnEvent.EVENT_REPLY_COMMENT)) {
			onReplyCommentEvent(event);
		} else if (event.isEvent(AcgnEvent.EVENT_DEL_REPLY_COMMENT)) {
			onDelReplyCommentEvent(event);
		} else if (event.isEvent(AcgnEvent.EVENT_DEL_POST)) {
			onDelPostEvent(event);
		} else if (event.isEvent(AcgnEvent.EVENT_PRAISE_CHANGE)) {
			onPraiseEvent(event);
		}
	}

	private void onCommentEvent(String postId) {
		// Events for other posts are ignored; for this post, only the comments are refreshed and
		// the list then scrolls to them.
		if (mPostId.equals(postId)) {
			mNeedScrollComment = true;
			mIsOnlyRefreshComment = true;
			tryLoadData();
		}
	}

	private void onReplyCommentEvent(AcgnEvent event) {
		String[] data = (String[])event.getData();
		if (mPostId.equals(data[0])) {
			CommentItemBean dataItem = getCommentInData(data[1]);
			if (dataItem != null) {
				// The shown sub-list holds at most MAX_SHOW_SUB_COMMENT replies. With subTotal 7
				// the count just becomes 8 and no request is sent; with subTotal 3 the first five
				// replies and the real total are fetched.
				if (dataItem.subTotal > MAX_SHOW_SUB_COMMENT) {
					dataItem.subTotal++;
					mAdapter.notifyDataSetChanged();
				} else {
					startSubCommentListTask(dataItem);
				}
			}
		}
	}

	private void onDelReplyCommentEvent(AcgnEvent event) {
		String[] data = (String[])event.getData();
		if (mPostId.equals(data[0])) {
			CommentItemBean dataItem = getCommentInData(data[1]);
			// A deleted reply always triggers a refetch, whatever the count, so the shown sub-list
			// is filled from the server again.
			if (dataItem != null) {
				startSubCommentListTask(dataItem);
			}
		}
	}

	private void startSubCommentListTask(final CommentItemBean fatherComment) {
		if (fatherComment != null) {
			SingleRequestTask subCommentListTask = new SingleRequestTask(CommentSubListBean.class);
			ApiRequest request = new ApiRequest("/api/Post/subCommentList");
			request.addParam("postId", mPostId);
			request.addParam("count", MAX_SHOW_SUB_COMMENT + "");
			request.addParam("commentId", fatherComment.id);
			subCommentListTask.pushRequest(request);
			// The callback overwrites subTotal and subList on the same object the adapter holds,
			// so notifyDataSetChanged is enough to redraw that row.
			subCommentListTask.setTag(fatherComment);
			subCommentListTask.registerListener(new ApiTask.IApiResponseListener<CommentSubListBean>() {

				@Override
				public boolean onResult(Response<CommentSubListBean> result) {
					boolean handled = false;
					if (result.getErrorCode() == 0) {
						fatherComment.subTotal = result.getData().total;
						fatherComment.subList = result.getData().list;
						mAdapter.notifyDataSetChanged();
						handled = true;
					}
					return handled;
				}
			});
			subCommentListTask.start();
		}
	}

	private CommentItemBean getCommentInData(String commentId) {
		// A linear search over the adapter's rows. A blank id or no match returns null, and the
		// callers then do nothing.
		if (!StringUtils.isBlank(commentId)) {
			List<AcgnMultItemAdapter.IMultItemData> data = mAdapter.getAllData();
			for (AcgnMultItemAdapter.IMultItemData item : data) {
				if (item instanceof CommentItemBean) {
					CommentItemBean bean = (CommentItemBean)item;
					if (commentId.equals(bean.id)) {
						return bean;
					}
				}
			}
			return null;
		}
		return null;
	}

	private void onDelPostEvent(AcgnEvent event) {
		if (mPostId.equals(event.getData())) {
			finish();
		}
	}

	private void onPraiseEvent(AcgnEvent event) {
		PraiseResultBean praiseResultBean = (PraiseResultBean)event.getData();
		if (mPostId.equals(praiseResultBean.postId)) {
			// The animation and button update happen only in the foreground. The praise-only
			// refresh is always requested, and tryLoadData defers it when the activity is in the
			// background.
			if (isOnForeground()) {
				if (praiseResultBean.isPraised) {
					mFlowerAnimView.show();
				}
				updatePraiseBtn(praiseResultBean.isPraised);
			}
			mIsOnlyRefreshPraise = true;
			tryLoadData();
		}
	}

	private void tryLoadData() {
		// Refreshes at once in the foreground; otherwise marks the refresh for onResume.
		if (isOnForeground()) {
			mPullToRefreshLayoutHelper.startRefresh();
		} else {
			mIsNeedRefresh = true;
		}
	}

	@Override
	public void onItemClick(int type) {
		// Types not listed here are ignored.
		switch (type) {
			case ShareDialog.ITEM_TYPE_SHARE_WEIBO:
				shareToWeiboClick();
				break;
			case ShareDialog.ITEM_TYPE_SHARE_QQ:
				shareToQQ();
				break;
			case ShareDialog.ITEM_TYPE_DELETE:
				showDelConfirmDialog();
				break;
		}
	}

	private void shareToWeiboClick() {
		// The wait dialog is shown on the UI thread, sharing runs on a pool thread, and the dialog
		// is dismissed back on the UI thread afterwards.
		showWaittingDialog();
		ThreadPoolUtil.post(new Runnable() {
			public void run() {
				shareToWeibo();
				aftershareToWeibo();
			}

		});
	}

	private void aftershareToWeibo() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaittingDialog();
			}
		});
	}

	private void shareToWeibo() {
		IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboshare = new WeiBoShare(weiboShareAPI, this);
		// The app is registered before share is called; name, first-image URL and post URL come
		// from getShareData.
		weiboShareAPI.registerApp();
		ShareData shareData = getShareData(mData.mPostDetailBean);
		mWeiboshare.share(shareData.mUserName, shareData.mContentUrl, shareData.mTargetUrl);
	}

	private AcgnProgressDialog createWaittingDialog() {
		AcgnProgressDialog dialog = new AcgnProgressDialog(this);
		dialog.setContentText(R.string.waitting_for_jump);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	private void showWaittingDialog() {
		// The dialog is created once and reused on later shares.
		if (mWaittingDialog == null) {
			mWaittingDialog = createWaittingDialog();
		}
		mWaittingDialog.show();
	}

	protected void dismissWaittingDialog() {
		// Null-checked because onDestroy calls this even if no share was ever started.
		if (mWaittingDialog != null) {
			mWaittingDialog.dismiss();
		}
	}

	private void shareToQQ() {
		ShareData shareData = getShareData(mData.mPostDetailBean);
		mQQShare = new QQShare(this);
		mQQShare.share(shareData.mUserName, shareData.mContentUrl, shareData.mTargetUrl);
	}

	private ShareData getShareData(PostDetailBean postDetailData) {
		String userName = postDetailData.userName;
		String contentUrl = null;
		// The content URL is the first image's originalImg, or null when the post has no images;
		// imgs itself must not be null.
		if (postDetailData.imgs.size() > 0) {
			contentUrl = postDetailData.imgs.get(0).originalImg;
		}
		String targetUrl = postDetailData.postDetailUrl;
		return new ShareData(userName, contentUrl, targetUrl);
	}

	// 删除
	private void showDelConfirmDialog() {
		AcgnDialog dialog = new AcgnDialog(this);
		dialog.setMessage(R.string.del_post_dialog_msg);
		dialog.setNegativeButton(R.string.cancel);
		dialog.setPositiveButton(R.string.dialog_btn_del, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This only starts the delete task; the activity closes in onDelPostEvent if
				// EVENT_DEL_POST with this post id arrives.
				ApiTaskUtils.startDelPostTask(mPostId);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the QQ share only once a QQ share has been started, so it can
		// handle its own request codes.
		if (mQQShare != null) {
			mQQShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed and dropped so the dialog is not left showing after the activity is gone.
		dismissWaittingDialog();
		mWaittingDialog = null;
	}

}
