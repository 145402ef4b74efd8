/*
 * Binds one post search result to a row: author name, time, avatar with VIP badge, HTML-rendered
 * content, an optional cover with image count, and an optional works label. onSetItemData fills
 * these from mItemData in turn. Each optional part sets visibility in both branches, so a recycled
 * row never keeps the previous item's state. Taps on the avatar or name open the author's page,
 * and taps on the works label or name open the work, both from the current top activity.
 */
package com.fenbezo.icos.ui.search;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SearchPostListItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.TimeUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

/**
 * 搜索主贴
 * 
 */
public class SearchPostListItemViewHolder extends AbsItemViewHolder<SearchPostListItemBean> {

    private TextView mNameText;
    private TextView mTimeText;
    private TextView mImgNumText;
    private TextView mWorksText;
    private TextView mWorksName;
    private TextView mContentText;
    private ImageView mCoverImg;
    private CircleImageView mFaceImg;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.search_post_item);
        // Only these four views get the click listener; time, image count, content and cover do
        // not react to taps here.
        mWorksText = findViewByIdSetOnClick(R.id.works_text);
        mWorksName = findViewByIdSetOnClick(R.id.works_name);
        mFaceImg = findViewByIdSetOnClick(R.id.face_img);
        mNameText = findViewByIdSetOnClick(R.id.name_text);
        mTimeText = findViewById(R.id.time_text);
        mImgNumText = findViewById(R.id.img_num_text);
        mContentText = findViewById(R.id.content_text);
        mCoverImg = findViewById(R.id.cover_img);
    }

    @Override
    protected void onSetItemData() {
        setUserInfo();
        setTextContent();
        setImg();
        setWorks();
    }

    private void setUserInfo() {
        // Name, content and works name go through Html.fromHtml, so markup in the returned text is
        // rendered instead of shown literally.
        mNameText.setText(Html.fromHtml(mItemData.userName));
        mTimeText.setText(TimeUtils.formatUnixTime(mItemData.createTime));
        loadImg(mFaceImg, mItemData.userIcon, R.drawable.default_user_icon);
        // The badge icon comes from the VIP level through ViewUtils.getVipLevelIconResId.
        mFaceImg.setLabelIconId(ViewUtils.getVipLevelIconResId(mItemData.vipLevel));
    }

    private void setTextContent() {
        mContentText.setText(Html.fromHtml(mItemData.content));
    }

    private void setImg() {
        // Cover and count are shown or hidden together, based only on imgUrl; imgNum is not
        // checked.
        if (!TextUtils.isEmpty(mItemData.imgUrl)) {
            mCoverImg.setVisibility(View.VISIBLE);
            mImgNumText.setVisibility(View.VISIBLE);
            mImgNumText.setText(String.valueOf(mItemData.imgNum));
            loadImg(mCoverImg, mItemData.imgUrl, R.drawable.default_post_img);
        } else {
            mCoverImg.setVisibility(View.GONE);
            mImgNumText.setVisibility(View.GONE);
        }
    }

    private void setWorks() {
        if (TextUtils.isEmpty(mItemData.worksName)) {
            mWorksText.setVisibility(View.GONE);
            mWorksName.setVisibility(View.GONE);
        } else {
            mWorksText.setVisibility(View.VISIBLE);
            mWorksName.setVisibility(View.VISIBLE);
            // A trailing space separates the label from the works name shown in the next view.
            mWorksText.setText(ViewUtils.getString(R.string.home_list_works_label) + " ");
            mWorksName.setText(Html.fromHtml(mItemData.worksName));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The avatar and user name open the user, the works label and name the work. Other clicks
        // end after super.onClick.
        switch (v.getId()) {
            case R.id.face_img:
            case R.id.name_text:
                goUserDetail();
                break;
            case R.id.works_text:
            case R.id.works_name:
                goWorkDetail();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转作品详情
     */
    protected void goWorkDetail() {
        // A blank worksId makes the tap do nothing.
        if (!StringUtils.isBlank(mItemData.worksId)) {
            ActivityUtils.goToWorksDetailActivity(AcgnApp.getTopActivity(), mItemData.worksId);
        }
    }

    /**
     * 进入个人主页
     */
    protected void goUserDetail() {
        ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), mItemData.userId);
    }
}
