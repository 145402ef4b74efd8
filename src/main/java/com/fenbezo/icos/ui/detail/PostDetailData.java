/*
 * Gathers the results of several API requests for one post and flattens them into the ordered item
 * list the detail adapter shows. parseBean fills the beans from the responses. buildAllDataList
 * then rebuilds the list as the post header, its images, an optional praise/vote row, a
 * comment-total row, and then the comments or an empty placeholder. buildMoreCommentList appends
 * whatever comments mCommentListBean currently holds. Praise and comment totals that come from the
 * network are also written to PostStatisticsDataCache.
 */
package com.fenbezo.icos.ui.detail;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.PostStatisticsDataCache;
import com.fenbezo.icos.bean.CommentItemBean;
import com.fenbezo.icos.bean.CommentListBean;
import com.fenbezo.icos.bean.PostDetailBean;
import com.fenbezo.icos.bean.PostDetailImageBean;
import com.fenbezo.icos.bean.PostPraiseUserBean;
import com.fenbezo.icos.bean.VoteStateItemBean;
import com.fenbezo.icos.bean.base.BaseListBean;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.adapter.MultItemType;
import com.fenbezo.icos.ui.base.adapter.OnlyLayoutItemData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情页的数据结构
 *
 */

public class PostDetailData extends BaseListBean<AcgnMultItemAdapter.IMultItemData> {
    public boolean mIsPraised;
    public boolean mIsCollect;

    public PostDetailBean mPostDetailBean;
    public PostPraiseUserBean mPraiseUserBean;
    public VoteStateItemBean mVoteState;
    public CommentListBean mCommentListBean;
    public String mPostUserId; // 当前帖的图集发表者ID

    /**
     * Index in list of the comment-total row, which is where the comment section starts. It is set
     * in setCommentListBean.
     */
    public int mCommentFirstPos;

    public PostDetailData() {
        list = new ArrayList<AcgnMultItemAdapter.IMultItemData>();
    }

    /**
     * Returns 0, or the first fatal error code in request order. An error is fatal when postDetail
     * fails or when any request fails with 20203. Errors from other requests are skipped so
     * partial data can still be shown. Requests earlier in the list have already been parsed when
     * a later fatal error returns.
     */
    public int parseBean(ArrayList<ApiRequest> requests) {
        for (ApiRequest req : requests) {
            int error = req.getErrorCode();
            if (error == 0) {
                String data = req.getResponseData();
                if (req.isRequest("/api/Post/postDetail")) {
                    mPostDetailBean = JsonUtils.parseJson(data, PostDetailBean.class);
                } else if (req.isRequest("/api/Post/praisedUsers")) {
                    mPraiseUserBean = JsonUtils.parseJson(data, PostPraiseUserBean.class);
                    updatePraiseStatisCache(req);
                } else if (req.isRequest("/api/Post/commentList")) {
                    mCommentListBean = JsonUtils.parseJson(data, CommentListBean.class);
                    updateCommentTotalStatisCache(req);
                } else if (req.isRequest("/Api/Collection/isCollect")) {
                    try {
                        // If the key is missing or the JSON is malformed, the exception is logged
                        // and mIsCollect keeps its previous value.
                        mIsCollect = new JSONObject(data).getBoolean("isCollect");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (req.isRequest("/api/Post/postDetail") || 20203 == error) {
                // postDetail和帖子已删除的错误码优先级最高
                return req.getErrorCode();
            }
        }
        return 0;
    }

    private void updatePraiseStatisCache(ApiRequest req) {
        // Responses loaded from the cache are skipped, so the shared statistics cache only
        // receives figures from a real server response.
        if (mPraiseUserBean != null && !req.isLoadFromCache()) {
            String postId = req.getParam("postId");
            PostStatisticsDataCache.updatePraise(postId, mPraiseUserBean.praiseTotal, mPraiseUserBean.isPraised);
        }
    }

    private void updateCommentTotalStatisCache(ApiRequest req) {
        if (mCommentListBean != null && !req.isLoadFromCache()) {
            String postId = req.getParam("postId");
            PostStatisticsDataCache.updateCommentTotal(postId, getCommentTotal());
        }
    }

    public void buildMoreCommentList() {
        addMoreCommentListBean();
    }

    public void buildAllDataList() {
        // Clearing first means repeated builds do not duplicate items.
        list.clear();
        setDetailBean();
        setPraiseUserVoteBean();
        setCommentListBean();
    }

    private void setDetailBean() {
        if (mPostDetailBean != null) {
            mPostUserId = mPostDetailBean.userId;
            list.add(mPostDetailBean);
            if (mPostDetailBean.imgs != null) {
                for (PostDetailImageBean img : mPostDetailBean.imgs) {
                    list.add(img);
                }
            }
        }
    }

    private void setPraiseUserVoteBean() {
        // Reset on every build so a stale value does not survive when the praise bean is null.
        mIsPraised = false;
        // The row is skipped only when there is no praise (null bean or total 0) and also no
        // active vote. Either one alone adds the row. For example, zero praises with an active
        // vote adds the row, and the view holder then shows the count and the avatars for that
        // praise data.
        if ((mPraiseUserBean == null || mPraiseUserBean.praiseTotal == 0) && (mVoteState == null || mVoteState.voteState == VoteStateItemBean.STATE_NONE))
            return;
        PostPraiseUserVoteBean itemBean = new PostPraiseUserVoteBean();
        if (mPraiseUserBean != null) {
            mIsPraised = mPraiseUserBean.isPraised;
            itemBean.mPraiseUserBean = mPraiseUserBean;
        }
        itemBean.mVoteItemBean = mVoteState;
        list.add(itemBean);
    }

    private void setCommentListBean() {
        // Recorded before the total row is added, so it points at that row.
        mCommentFirstPos = list.size();
        // The total row is always added, even when the count is 0.
        list.add(new CommentTotalItemData(getCommentTotal()));
        if (hasComment()) {
            for (CommentItemBean item : mCommentListBean.list) {
                list.add(item);
            }
            nextCursor = mCommentListBean.nextCursor;
        } else {
            list.add(new OnlyLayoutItemData(R.layout.post_detail_comment_empty_item));
        }
    }

    private int getCommentTotal() {
        return mCommentListBean == null ? 0 : mCommentListBean.total;
    }

    /**
     * Unlike setCommentListBean, this adds no total row and no empty placeholder. It leaves
     * nextCursor unchanged when the page has no comments.
     */
    private void addMoreCommentListBean() {
        if (hasComment()) {
            for (CommentItemBean item : mCommentListBean.list) {
                list.add(item);
            }
            nextCursor = mCommentListBean.nextCursor;
        }
    }

    private boolean hasComment() {
        return mCommentListBean != null && mCommentListBean.list != null && mCommentListBean.list.size() > 0;
    }

    public static class PostPraiseUserVoteBean implements AcgnMultItemAdapter.IMultItemData {
        PostPraiseUserBean mPraiseUserBean;
        VoteStateItemBean mVoteItemBean;

        @Override
        public int getMultItemType() {
            return MultItemType.DETAIL_PRAISE_USERS;
        }
    }

    public static class CommentTotalItemData implements AcgnMultItemAdapter.IMultItemData {
        int mCommentTotal;

        public CommentTotalItemData(int commentTotal) {
            mCommentTotal = commentTotal;
        }

        @Override
        public int getMultItemType() {
            return MultItemType.DETAIL_COMMENT_TOTAL;
        }
    }
}
