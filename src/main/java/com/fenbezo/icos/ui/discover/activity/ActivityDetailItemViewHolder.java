/*
 * Binds one ActivityDetailItemBean to a list row: cover image, comment, praise and vote counts,
 * author name, post time, avatar with a VIP label icon, and a vote button. The button's
 * visibility, enabled state and text come from voteState. onCreateView must run before
 * onSetItemData, because it inflates the layout and looks up every view the setters use. A click
 * on the avatar opens the author's page, and a click on the vote button starts a vote for the
 * item's post id.
 */
package com.fenbezo.icos.ui.discover.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.ActivityDetailItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.framework.utils.TimeUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

/**
 * @描述 活动详情页面 列表项显示类
 *
 */
public class ActivityDetailItemViewHolder extends AbsItemViewHolder<ActivityDetailItemBean> {

    /** 状态：未报名 */
    private static final int VOTE_STATE_WITHOUT_JOIN = 0;

    /** 状态：已经投票（当前项） */
    private static final int VOTE_STATE_HAD_VOTED_THIS = 1;

    /** 状态：未进行投票 */
    private static final int VOTE_STATE_NOT_VOTED = 2;

    /** 状态：已进行投票（其他项） */
    private static final int VOTE_STATE_HAD_VOTED_OTHER = 3;

    /** 状态：活动已结束 */
    private static final int VOTE_STATE_ACTIVITY_FINISHED = 4;

    private CircleImageView mFaceImg;   // 头像
    private TextView mNameText;         // 昵称
    private TextView mCommentText;      // 评论数量
    private TextView mPraiseText;       // 点赞数量
    private TextView mVoteText;         // 投票数量
    private TextView mTimeText;         // 时间
    private TextView mVoteBtn;          // 投票按钮
    private ImageView mCoverImg;        // 封面图

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.activity_detail_item);

        // Avatar and name get click handling through findViewByIdSetOnClick; the vote button's
        // listener is set in setVoteBtn on every bind.
        mFaceImg = (CircleImageView) findViewByIdSetOnClick(R.id.face_img);
        mNameText = (TextView) findViewByIdSetOnClick(R.id.name_text);
        mCommentText = (TextView) findViewById(R.id.comment_num_text);
        mPraiseText = (TextView) findViewById(R.id.praise_num_text);
        mVoteText = (TextView) findViewById(R.id.vote_num_text);
        mTimeText = (TextView) findViewById(R.id.time_text);

        mVoteBtn = (TextView) findViewById(R.id.vote_btn);

        mCoverImg = (ImageView) findViewById(R.id.cover_img);
    }

    @Override
    protected void onSetItemData() {
        setCoverImg();
        setNums();
        setUserInfo();
        setVoteBtn();
    }

    /**
     * 设置封面
     */
    private void setCoverImg() {
        // The cover is loaded only when there is an image url and imgNum is above zero; otherwise
        // the default post image is shown.
        if (!TextUtils.isEmpty(mItemData.imgUrl) && mItemData.imgNum > 0) {
            mCoverImg.setVisibility(View.VISIBLE);
            loadImg(mCoverImg, mItemData.imgUrl, R.drawable.default_post_img);
        } else {
            mCoverImg.setImageResource(R.drawable.default_post_img);
        }
    }

    /**
     * 设置统计信息
     */
    private void setNums() {
        mCommentText.setText(String.valueOf(mItemData.commentTotal));
        mPraiseText.setText(String.valueOf(mItemData.praiseTotal));
        // voteCount is whatever fillVoteState left on the item, which is the bean's default when
        // the post had no vote data.
        mVoteText.setText(String.valueOf(mItemData.voteCount));
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        // 用户昵称
        mNameText.setText(mItemData.userName);

        // 发帖日期
        mTimeText.setText(TimeUtils.formatUnixTime(mItemData.createTime));

        // 头像
        loadImg(mFaceImg, mItemData.userIcon, R.drawable.default_user_icon);

        // The VIP level picks the label icon drawn on the circular avatar.
        mFaceImg.setLabelIconId(
                ViewUtils.getVipLevelIconResId(mItemData.vipLevel)
        );
    }

    /**
     * 设置投票按钮
     */
    private void setVoteBtn() {
        mVoteBtn.setOnClickListener(this);
        // States 0 and 4 hide the button. State 1 shows a disabled "voted" label, and states 2 and
        // 3 show an enabled "vote" button. Any other value matches no case and leaves the button
        // as it was.
        switch (mItemData.voteState) {

            // 未报名
            case VOTE_STATE_WITHOUT_JOIN:
                setVoteState(
                        View.GONE,
                        false,
                        R.string.vote
                );
                break;

            // 已经对当前项进行了投票
            case VOTE_STATE_HAD_VOTED_THIS:
                setVoteState(
                        View.VISIBLE,
                        false,
                        R.string.voted
                );
                break;

            // 未进行投票
            case VOTE_STATE_NOT_VOTED:

            // 已经对其他项进行了投票
            case VOTE_STATE_HAD_VOTED_OTHER:
                setVoteState(
                        View.VISIBLE,
                        true,
                        R.string.vote
                );
                break;

            // 活动已结束
            case VOTE_STATE_ACTIVITY_FINISHED:
                setVoteState(
                        View.GONE,
                        false,
                        R.string.vote
                );
                break;
        }
    }

    /**
     * 设置投票状态
     *
     * @param visiable
     * @param enabled
     * @param vote
     */
    private void setVoteState(int visiable, boolean enabled, int vote) {
        // Visibility, enabled flag and text resource are applied together so each state sets all
        // three.
        mVoteBtn.setVisibility(visiable);
        mVoteBtn.setEnabled(enabled);
        mVoteBtn.setText(vote);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first; ids other than the avatar and vote button get no extra
        // handling here.
        switch (v.getId()) {
            // 点击头像
            case R.id.face_img:
                goUserDetail();
                break;

            // 点击投票按钮
            case R.id.vote_btn:
                doVote();
                break;
        }
    }

    /**
     * 进行投票操作
     */
    private void doVote() {
        // mItemData.id holds the post id assigned in ActivityDetailApiTask.buildActivityList.
        ApiTaskUtils.startVote(mItemData.id);
    }

    /**
     * 跳转到用户页面
     */
    protected void goUserDetail() {
        // Uses the app's top activity as the starting screen for the author's page.
        ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), mItemData.userId);
    }
}
