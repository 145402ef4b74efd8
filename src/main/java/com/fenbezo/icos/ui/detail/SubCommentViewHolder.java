/*
 * Binds one reply row to the comment_sub_item layout, on top of what the shared comment holder
 * sets. When the reply names a user being replied to, the content is prefixed with a reply header.
 * The name part of that header is a clickable span that opens that user's page.
 */
package com.fenbezo.icos.ui.detail;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SubCommentItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.AcgnClickableSpan;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class SubCommentViewHolder extends AbsCommentItemViewHolder<SubCommentItemBean> {
    public SubCommentViewHolder() {
        super();
    }

    public SubCommentViewHolder(AbsItemViewHolder fatherViewHolder) {
        super(fatherViewHolder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_sub_item;
    }

    @Override
    protected void onSetItemData() {
        super.onSetItemData();

        if (StringUtils.isBlank(mItemData.replyUserName)) {
            // Plain rows clear the movement method, so a reused row drops the link handling left
            // over from an earlier item that had a reply header.
            mContentText.setMovementMethod(null);
            mContentText.setText(mItemData.content);
        } else {
            mContentText.setMovementMethod(LinkMovementMethod.getInstance());
            setClickableContent();
        }
    }

    private void setClickableContent() {
        String contentHead = ViewUtils.getString(R.string.comment_content_reply_start,
                mItemData.replyUserName);

        // The span runs from index 2 up to, but not including, the header's last character; for a
        // 10-character header it covers indices 2 to 8, so the first two characters and the last
        // one stay plain.
        int start = 2;
        int end = contentHead.length() - 1;

        SpannableString content = new SpannableString(contentHead + mItemData.content);
        content.setSpan(new AcgnClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), mItemData.replyUserId);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mContentText.setText(content);
    }

    protected SubCommentItemBean getItemData() {
        return mItemData;
    }

}
