/*
 * Base for comment rows. It inflates the layout a subclass names and binds the avatar, VIP badge,
 * name, formatted time and text from a SubCommentItemBean. Tapping the avatar or name opens the
 * commenter's personal page. Subclasses add their own views by extending onCreateView and
 * onSetItemData.
 */
package com.fenbezo.icos.ui.detail;

import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SubCommentItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.TimeUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

/**
 * 评论类ViewHolder的基类
 */
public abstract class AbsCommentItemViewHolder<D extends SubCommentItemBean> extends AbsItemViewHolder<D> {

    private CircleImageView mFaceImg;
    private TextView mNameText;
    private TextView mTimeText;
    protected TextView mContentText;

    public AbsCommentItemViewHolder() {
    }

    /**
     * Unlike the no-argument constructor, this one builds the views at once, for a row nested
     * inside the given parent holder.
     */
    public AbsCommentItemViewHolder(AbsItemViewHolder fatherViewHolder) {
        super(fatherViewHolder);
        onCreateView();
    }

    protected void onCreateView() {
        setConvertView(getLayoutId());
        mFaceImg = (CircleImageView) findViewByIdSetOnClick(R.id.face_img);
        mNameText = (TextView) findViewByIdSetOnClick(R.id.name_text);
        mTimeText = (TextView) findViewById(R.id.time_text);
        mContentText = (TextView) findViewById(R.id.content_text);
        // The content text is made unfocusable and neither clickable nor long-clickable, so it
        // does not claim these touches for itself.
        mContentText.setFocusable(false);
        mContentText.setClickable(false);
        mContentText.setLongClickable(false);
    }

    protected abstract int getLayoutId();

    protected void onSetItemData() {
        // The avatar uses default_user_icon as its default drawable; time is a Unix time formatted
        // by TimeUtils.
        loadImg(mFaceImg, mItemData.userIcon, R.drawable.default_user_icon);
        mFaceImg.setLabelIconId(ViewUtils.getVipLevelIconResId(mItemData.vipLevel));
        mNameText.setText(mItemData.userName);
        mTimeText.setText(TimeUtils.formatUnixTime(mItemData.time));
        mContentText.setText(mItemData.content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.face_img:
            case R.id.name_text:
                ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), mItemData.userId);
                break;
            default:
        }
    }
}
