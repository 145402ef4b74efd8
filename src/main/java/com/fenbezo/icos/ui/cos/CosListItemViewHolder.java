/*
 * Binds one CosListItemBean to the cos_list_item layout and handles taps on its parts.
 * onSetItemData calls one setter for each area of the row. Each setter sets visibility in both
 * branches, so what a view shows depends only on the current item. Taps on the face, name, works
 * label, comment count and praise count lead to the user page, the works page, commenting and
 * praising. The comment and praise taps first log a statistics event tagged with mFrom, which the
 * adapter sets through setStatisFrom.
 */
package com.fenbezo.icos.ui.cos;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.TimeUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class CosListItemViewHolder extends AbsItemViewHolder<CosListItemBean> {
    /**
     * The item's from value that marks a recommended post, which is the only case that shows the
     * recommendation line.
     */
    private static final int FROM_RSS = 2;

    private TextView mWorksText;

    private CircleImageView mFaceImg;

    private TextView mNameText;

    private TextView mCommentText;

    private TextView mPraiseText;

    private TextView mTimeText;

    private ImageView mCoverImg;

    private TextView mImgNumText;

    private TextView mContentText;

    private TextView mRecommendText;

    private View mHotView;

    private View mLineHorizontal;

    private String mFrom;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.cos_list_item);

        // Views found through findViewByIdSetOnClick route their taps to onClick below. The views
        // found with findViewById only display data.
        mWorksText = (TextView) findViewByIdSetOnClick(R.id.works_text);
        mFaceImg = (CircleImageView) findViewByIdSetOnClick(R.id.face_img);
        mNameText = (TextView) findViewByIdSetOnClick(R.id.name_text);
        findViewByIdSetOnClick(R.id.comment_num_layout);
        findViewByIdSetOnClick(R.id.praise_num_layout);
        mCommentText = (TextView) findViewById(R.id.comment_num_text);
        mPraiseText = (TextView) findViewById(R.id.praise_num_text);

        mTimeText = (TextView) findViewById(R.id.time_text);
        mImgNumText = (TextView) findViewById(R.id.img_num_text);
        mContentText = (TextView) findViewById(R.id.content_text);
        mHotView = findViewById(R.id.hot_sign_view);
        mCoverImg = (ImageView) findViewById(R.id.cover_img);
        mRecommendText = (TextView) findViewById(R.id.recommend_text);
        mLineHorizontal = findViewById(R.id.line_horizontal);
    }

    @Override
    protected void onSetItemData() {
        setRecommendText();
        setUserInfo();
        setTextContent();
        setPraised();
        setImg();
        setWorks();
    }

    private void setRecommendText() {
        if (mItemData.from == FROM_RSS && !StringUtils.isBlank(mItemData.worksName)) {
            // Shown only when the item's from equals FROM_RSS and worksName is not blank. In every
            // other case the line is hidden.
            mRecommendText.setText(ViewUtils.getString(R.string.post_list_recommend, mItemData.worksName));
            mRecommendText.setVisibility(View.VISIBLE);
        } else {
            mRecommendText.setVisibility(View.GONE);
        }
    }

    private void setUserInfo() {
        mHotView.setVisibility(mItemData.isHot ? View.VISIBLE : View.GONE); // 是否热门

        mNameText.setText(mItemData.userName); // 用户名
        mTimeText.setText(TimeUtils.formatUnixTime(mItemData.createTime)); // 日期
        // The default user icon is passed to loadImg along with the icon URL.
        loadImg(mFaceImg, mItemData.userIcon, R.drawable.default_user_icon);
        mFaceImg.setLabelIconId(ViewUtils.getVipLevelIconResId(mItemData.vipLevel)); // 设置等级icon
        mCommentText.setText(String.valueOf(mItemData.commentTotal)); // 回复数

    }

    private void setTextContent() {
        if (TextUtils.isEmpty(mItemData.content)) {
            mContentText.setVisibility(View.GONE);
        } else {
            mContentText.setVisibility(View.VISIBLE);
            mContentText.setText(mItemData.content);
        }

        /** 内容为空, 又没有 worksName 的情况, 隐藏分隔线 */
        if (StringUtils.isBlank(mItemData.content) && StringUtils.isBlank(mItemData.worksName)) {
            mLineHorizontal.setVisibility(View.GONE);
        } else {
            mLineHorizontal.setVisibility(View.VISIBLE);
        }
    }

    private void setPraised() {
        boolean isPraised = mItemData.isPraised;
        int level = isPraised ? 1 : 0;
        int color = 0;
        // The praise text must have a left compound drawable. Its level is 1 when praised and 0
        // when not, which picks the state the drawable shows.
        Drawable drawable = mPraiseText.getCompoundDrawables()[0];
        drawable.setLevel(level); // 赞状态
        color = ViewUtils.getColor(isPraised ? R.color.base_text_color_pink : R.color.post_list_item_time_color);
        mPraiseText.setTextColor(color); // 赞颜色
        mPraiseText.setText(String.valueOf(mItemData.praiseTotal));// 赞数
    }

    /** 设置帖子封面图片 及相关信息 */
    private void setImg() {
        // The cover and the count are shown only when there is an image URL and imgNum is above
        // zero. For example, a URL with imgNum 0 hides both.
        if (!TextUtils.isEmpty(mItemData.imgUrl) && mItemData.imgNum > 0) {
            mCoverImg.setVisibility(View.VISIBLE);
            mImgNumText.setVisibility(View.VISIBLE);
            mImgNumText.setText(String.valueOf(mItemData.imgNum));
            loadImg(mCoverImg, mItemData.imgUrl, R.drawable.default_post_img_big);
        } else {
            mCoverImg.setVisibility(View.GONE);
            mImgNumText.setVisibility(View.GONE);
        }
    }

    private void setWorks() {
        if (TextUtils.isEmpty(mItemData.worksName)) {
            mWorksText.setVisibility(View.GONE);
        } else {
            mWorksText.setVisibility(View.VISIBLE);

            String labelStartText = ViewUtils.getString(R.string.home_list_works_label) + " ";
            // The colour span runs from the end of the label and its space to the end of the text.
            // With a label of "Works", the prefix "Works " has length 6, and a works name "Abc"
            // gives the text "Works Abc" with the span covering 6 to 9.
            SpannableString worksText = new SpannableString(labelStartText + mItemData.worksName);
            int labelStartTextLen = labelStartText.length();
            int color = ViewUtils.getColor(R.color.link_text_color);
            worksText.setSpan(new ForegroundColorSpan(color), labelStartTextLen, worksText.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mWorksText.setText(worksText);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Ids not listed below are ignored here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.face_img:
            case R.id.name_text:
                goUserDetail();
                break;
            case R.id.works_text:
                goWorkDetail();
                break;
            case R.id.comment_num_layout:
                StatisHelper.onEvent("comment_click", mFrom);
                goComment();
                break;
            case R.id.praise_num_layout:
                StatisHelper.onEvent("great_click", mFrom);
                praise();
                break;
            default:
                break;
        }

    }

    /** 赞 */
    protected void praise() {
        // Requests the opposite of the current state and leaves the item unchanged.
        // AbsCosListHelper updates isPraised and praiseTotal when the praise-change event arrives.
        ApiTaskUtils.startPraiseTask(mItemData.id, !mItemData.isPraised);
    }

    /** 评论 */
    protected void goComment() {
        BaseActivity topActivity = AcgnApp.getTopActivity();
        // A post with no comments opens the comment editor directly. Otherwise the post detail
        // opens with the true flag set and the source tag.
        if (mItemData.commentTotal == 0) {
            ActivityUtils.goToCommentSendActivity(topActivity, mItemData.id, null, null);
        } else {
            ActivityUtils.gotoPostDetail(topActivity, mItemData.id, true, mFrom);
        }
    }

    /** 作品详情 */
    protected void goWorkDetail() {
        // A blank works id does nothing, so a works label without an id does not open a page.
        if (!StringUtils.isBlank(mItemData.worksId)) {
            ActivityUtils.goToWorksDetailActivity(AcgnApp.getTopActivity(), mItemData.worksId);
        }
    }

    /** 用户详情 */
    protected void goUserDetail() {
        ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), mItemData.userId);
    }

    /** 设置 from(来源页面) 字段，标志帖子统计数据 */
    public void setStatisFrom(String from) {
        // This tag is sent with the comment and praise statistics events and with post detail
        // navigation. It stays null until this method is called.
        mFrom = from;
    }
}
