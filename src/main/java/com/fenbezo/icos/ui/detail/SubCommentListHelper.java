/*
 * Loads and shows the replies to one parent comment through the AbsListViewHelper paging flow:
 * onCreateApiRequest builds each request, onResult receives each page, and the adapter shows the
 * items. On the first page, the parent comment itself is inserted at the top of the list. Events
 * forwarded from the activity keep the list current. A new reply to this parent triggers a
 * load-more and a scroll to the bottom, a deleted reply is removed locally, and deleting the
 * parent closes the screen. mIsNeedScrollBottom carries the scroll request from the reply event to
 * the next result.
 */
package com.fenbezo.icos.ui.detail;

import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.bean.CommentItemBean;
import com.fenbezo.icos.bean.CommentSubListBean;
import com.fenbezo.icos.bean.SubCommentItemBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;

import java.util.List;

public class SubCommentListHelper extends AbsListViewHelper<CommentSubListBean> {
    private String mPostId;
    private String mPostUserId;
    private CommentMenuHelper mMenuHelper = new CommentMenuHelper();
    private CommentItemBean mFatherComment;
    private boolean mIsNeedScrollBottom; // 发送评论成功之后，需要滚动到列表底部

    private static final String TAG = "CommentSubListHelper";

    public SubCommentListHelper(BaseActivity activity, String postId, String postUserId,
            CommentItemBean fatherComment) {
        super(activity);
        mPostId = postId;
        mPostUserId = postUserId;
        // mActivity comes from the superclass, so the menu helper is set up after super(activity);
        // it gets the post id and the owner's id for its menu actions.
        mMenuHelper.init(mActivity, mPostId, mPostUserId);
        mFatherComment = fatherComment;
    }

    @Override
    protected Class<CommentSubListBean> getJsonDataBeanClazz() {
        return CommentSubListBean.class;
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        ApiRequest request = new ApiRequest("/api/Post/subCommentList");
        request.addParam("postId", mPostId);
        // Without a parent comment the request carries no comment id.
        request.addParam("commentId", mFatherComment == null ? null : mFatherComment.id);

        return request;
    }

    @Override
    protected AcgnAdapter initAdapter() {
        AcgnIconsManager iconsManager = new AcgnIconsManager(mActivity);
        return new AcgnMultItemAdapter(AcgnMultItemAdapter.SUB_COMMENT_LIST_TYPE_COUNT, iconsManager);
    }

    @Override
    public boolean onResult(Response<CommentSubListBean> result) {
        // Only a successful first page gets the parent comment inserted at index 0, so the parent
        // stays the top row and load-more pages do not repeat it.
        if (result.getErrorCode() == 0 && mPullToRefreshHelper.isLoadingFirstPageData()) {
            result.getData().getList().add(0, mFatherComment);
        }

        // The scroll is posted with a 500 ms delay, so it runs after super.onResult below has put
        // the new page into the adapter. It then selects the last row (count - 1) and clears the
        // flag, so later pages do not scroll.
        if (mIsNeedScrollBottom) {
            AcgnApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAbsListView.setSelection(mAdapter.getCount() - 1);
                    mIsNeedScrollBottom = false;
                }
            }, 500L);
        }

        return super.onResult(result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubCommentItemBean commentItemData = (SubCommentItemBean) mAdapter.getItem(position);
        // The comment menu gets the tapped item together with the parent's id.
        mMenuHelper.showMenu(commentItemData, mFatherComment.id);
    }

    @Override
    public void onEvent(AcgnEvent event) {
        if (event.isEvent(AcgnEvent.EVENT_REPLY_COMMENT)) {
            onReplyCommentEvent(event);
        } else if (event.isEvent(AcgnEvent.EVENT_DEL_REPLY_COMMENT)) {
            onDelReplyCommentEvent(event);
        } else if (event.isEvent(AcgnEvent.EVENT_DEL_COMMENT)) {
            // For a deleted comment, element 1 holds its id; if it is this parent, the screen
            // closes, since the replies it shows belong to that comment.
            String[] data = (String[]) event.getData();
            String delCommentId = data[1];
            if (mFatherComment != null && mFatherComment.id.equals(delCommentId)) {
                mActivity.finish();
            }
        }
    }

    private void onReplyCommentEvent(AcgnEvent event) {
        String[] data = (String[]) event.getData();
        // Reacts only when the reply belongs to this parent (data[1]) and this screen is in the
        // foreground; the load-more fetches the new reply, and the flag asks onResult to scroll to
        // it.
        if (mFatherComment != null && mFatherComment.id.equals(data[1]) && mActivity.isOnForeground()) {
            mPullToRefreshHelper.startLoadMore();
            mIsNeedScrollBottom = true; // 发送评论成功之后，需要滚动到列表底部
        }
    }

    private void onDelReplyCommentEvent(AcgnEvent event) {
        String[] data = (String[]) event.getData();
        // data[1] is the parent id and data[2] the deleted reply's id. The reply is found by a
        // linear search of the list getAllData returns, removed from it, and the adapter is
        // notified; an id that is not found leaves the list unchanged.
        if (mFatherComment.id.equals(data[1])) {
            List<SubCommentItemBean> allData = mAdapter.getAllData();
            SubCommentItemBean targetData = null;
            for (SubCommentItemBean item : allData) {
                if (item.id.equals(data[2])) {
                    targetData = item;
                    break;
                }
            }
            if (targetData != null) {
                allData.remove(targetData);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
