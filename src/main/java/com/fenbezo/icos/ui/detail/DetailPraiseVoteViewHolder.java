/*
 * Binds the post-detail row that shows a vote count, up to five avatars of users who praised the
 * post, and a praise total label. onCreateView inflates the row and registers each of the five
 * avatar views for clicks. Each time data is set, onSetItemData refreshes the vote part and then
 * the praise part from a PostPraiseUserVoteBean, which PostDetailData builds. Tapping an avatar
 * maps the view back to its index in the praise list and opens that user's page.
 */
package com.fenbezo.icos.ui.detail;

import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.PostPraiseUserBean;
import com.fenbezo.icos.bean.UserBasicInfoBean;
import com.fenbezo.icos.bean.VoteStateItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

/**
 * 显示帖子详情的 投票和赞同用户的部分
 *
 */

public class DetailPraiseVoteViewHolder extends AbsItemViewHolder<PostDetailData.PostPraiseUserVoteBean> {
    private TextView mTotalText;
    private TextView mVoteCountText;
    private CircleImageView[] mFaceImgs;
    /**
     * Five matches the five face views wired in onCreateView. It is also the threshold above which
     * the total text shows a number instead of a plain label.
     */
    private final static int MAX_SHOW_FACE = 5;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.post_detail_praise_item);

        mFaceImgs = new CircleImageView[MAX_SHOW_FACE];
        // findViewByIdSetOnClick makes this holder the click listener, so taps on these faces
        // reach onClick below.
        mFaceImgs[0] = (CircleImageView) findViewByIdSetOnClick(R.id.face_1);
        mFaceImgs[1] = (CircleImageView) findViewByIdSetOnClick(R.id.face_2);
        mFaceImgs[2] = (CircleImageView) findViewByIdSetOnClick(R.id.face_3);
        mFaceImgs[3] = (CircleImageView) findViewByIdSetOnClick(R.id.face_4);
        mFaceImgs[4] = (CircleImageView) findViewByIdSetOnClick(R.id.face_5);

        mTotalText = (TextView) findViewById(R.id.praise_total_text);
        mVoteCountText = (TextView) findViewById(R.id.vote_count_text);
    }

    @Override
    protected void onSetItemData() {
        setVote();
        setPraise();
    }

    private void setVote() {
        VoteStateItemBean voteStateBean = mItemData.mVoteItemBean;
        // The count is hidden when there is no vote bean and also when its state is STATE_NONE.
        // Visibility is set on both branches because the row view can be reused for another item.
        if (voteStateBean == null || voteStateBean.voteState == VoteStateItemBean.STATE_NONE) {
            mVoteCountText.setVisibility(View.GONE);
        } else {
            mVoteCountText.setVisibility(View.VISIBLE);
            mVoteCountText.setText(voteStateBean.voteCount + "");
        }
    }

    public void setPraise() {
        PostPraiseUserBean praiseUserBean = mItemData.mPraiseUserBean;
        // With no praise data, the faces and the total text are hidden, so a recycled row shows
        // no users of an earlier item.
        if (praiseUserBean == null) {
            for (CircleImageView face : mFaceImgs) {
                face.setVisibility(View.GONE);
            }
            mTotalText.setVisibility(View.GONE);
        } else {
            // Slot i is shown only when the list has an i-th user. For example, three users fill
            // slots 0 to 2 and hide slots 3 and 4. A null list hides every slot.
            for (int i = 0; i < mFaceImgs.length; i++) {
                if (praiseUserBean.list != null && i < praiseUserBean.list.size()) {
                    mFaceImgs[i].setVisibility(View.VISIBLE);
                    UserBasicInfoBean user = praiseUserBean.list.get(i);
                    loadImg(mFaceImgs[i], user.userIcon, R.drawable.default_user_icon);
                    mFaceImgs[i].setLabelIconId(ViewUtils.getVipLevelIconResId(user.vipLevel));
                } else {
                    mFaceImgs[i].setVisibility(View.GONE);
                }
            }
            // The decision uses praiseTotal, not the list size. With praiseTotal 12 the formatted
            // total string shows 12, with 3 the plain label shows, and with 0 the text is hidden.
            if (praiseUserBean.praiseTotal > MAX_SHOW_FACE) {
                mTotalText.setVisibility(View.VISIBLE);
                mTotalText.setText(ViewUtils.getResources().getString(R.string.detail_praise_total, praiseUserBean.praiseTotal));
            } else if (praiseUserBean.praiseTotal > 0) {
                mTotalText.setVisibility(View.VISIBLE);
                mTotalText.setText(ViewUtils.getResources().getString(R.string.detail_praise_label));
            } else {
                mTotalText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.face_1:
            case R.id.face_2:
            case R.id.face_3:
            case R.id.face_4:
            case R.id.face_5:
                String userId = getUserId(v);
                ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), userId);
                break;
        }
    }

    private String getUserId(View v) {
        for (int i = 0; i < mFaceImgs.length; i++) {
            // The tapped view's array index is used as the index into the praise list. This lines
            // up because a face is visible, and so clickable, only when the list has an entry at
            // that index.
            if (v == mFaceImgs[i]) {
                return mItemData.mPraiseUserBean.list.get(i).userId;
            }
        }
        // Reached only when the view is not one of the five face views.
        return null;
    }
}
