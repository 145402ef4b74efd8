/*
 * Shows the comment count label above a post's comments, filling post_detail_comment_label_total
 * with mCommentTotal from a PostDetailData.CommentTotalItemData.
 */
package com.fenbezo.icos.ui.detail;

import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

/**
 * 评论条目上方的评论总数条目的ViewHolder
 */
public class DetailCommentTotalViewHolder extends AbsItemViewHolder<PostDetailData.CommentTotalItemData> {

    private TextView mTotalTextView;
    @Override
    protected void onCreateView() {
        setConvertView(R.layout.post_detail_comment_label_item);
        mTotalTextView = (TextView) findViewById(R.id.comment_count_text);
    }

    @Override
    protected void onSetItemData() {
        mTotalTextView.setText(ViewUtils.getString(R.string.post_detail_comment_label_total, mItemData.mCommentTotal));
    }
}
