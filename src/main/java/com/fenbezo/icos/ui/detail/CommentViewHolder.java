/*
 * Renders a top-level comment row with some of its replies inline below it. Reply rows are
 * SubCommentViewHolder views kept in sub_comment_layout and reused across binds. A folded comment
 * shows at most 2 replies and an unfolded one at most 5. A total label lets the user unfold the
 * comment in place or, past 5 replies, open SubCommentListActivity. Tapping a reply opens the
 * shared CommentMenuHelper.
 */
package com.fenbezo.icos.ui.detail;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.CommentItemBean;
import com.fenbezo.icos.bean.SubCommentItemBean;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 评论列表项中要显示的主楼层ViewHolder
 */
public class CommentViewHolder extends AbsCommentItemViewHolder<CommentItemBean> {

    private LinearLayout mSubItemLayout;
    private TextView mSubTotalText;
    private static final int SUB_COMMENT_SHOW_COUNT = 2;
    private static final int SUB_COMMENT_SHOW_MAX_COUNT = 5;
    // 子评论列表
    private ArrayList<SubCommentItemBean> mSubCommentList;
    private CommentMenuHelper mSubCommentMenuHelper = new CommentMenuHelper();
    private String mPostId;
    private String mPostUserId;

    /**
     * Must run before a reply is tapped or the total label opens the full list, since both read
     * the post ids stored here.
     */
    public void initSubCommentItemMenuHelper(String postId, String postUserId) {
        mPostUserId = postUserId;
        mPostId = postId;
        mSubCommentMenuHelper.init(AcgnApp.getTopActivity(), mPostId, mPostUserId);
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        mSubItemLayout = (LinearLayout) findViewById(R.id.sub_comment_layout);
        mSubTotalText = (TextView) findViewByIdSetOnClick(R.id.sub_comment_total_text);
        RelativeLayout commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        // Only the left padding is replaced with comment_item_padding_lr; the other three sides
        // keep the layout's values.
        int paddingLeft = ViewUtils.getDimenPx(R.dimen.comment_item_padding_lr);
        commentLayout.setPadding(paddingLeft, commentLayout.getPaddingTop(), commentLayout.getPaddingRight(), commentLayout.getPaddingBottom());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_item;
    }

    @Override
    protected void onSetItemData() {
        super.onSetItemData();
        // A zero total, a null list or an empty list each hide all replies and the total label.
        if (mItemData.subTotal == 0 || mItemData.subList == null || mItemData.subList.size() == 0) {
            // 帖子本身不存在子楼层评论，隐藏
            mSubCommentList = null;
            hideSubItem();
        } else {
            mSubCommentList = mItemData.subList;
            showSubItem();
        }
    }

    private void hideSubItem() {
        mSubItemLayout.setVisibility(View.GONE);
        mSubTotalText.setVisibility(View.GONE);
    }

    private void showSubItem() {
        setSubTotalTextVisibility();
        int showSubCount = getShowSubCount();

        // Child views left from an earlier bind are reused in order, new ones are added only when
        // more are needed, and extra ones are hidden. E.g. 3 existing rows with 2 to show reuse
        // rows 0 and 1 and hide row 2, while 0 rows with 5 to show create 5.
        int viewCount = mSubItemLayout.getChildCount();
        int count = Math.max(showSubCount, viewCount);
        for (int i = 0; i < count; i++) {
            SubCommentViewHolder subItemViewHolder;
            if (i < viewCount) {
                // ViewHolder复用
                subItemViewHolder = (SubCommentViewHolder) mSubItemLayout.getChildAt(i).getTag();
            } else {
                subItemViewHolder = new SubCommentViewHolder(this);
                View subCommentItem = subItemViewHolder.getConvertView();
                subCommentItem.setOnClickListener(this);
                mSubItemLayout.addView(subCommentItem);
            }
            if (i < showSubCount) {
                // Data is read from subList by index, so subList needs at least showSubCount
                // entries.
                subItemViewHolder.setItemData(mPosition, mSubCommentList.get(i));
                subItemViewHolder.getConvertView().setVisibility(View.VISIBLE);
            } else {
                subItemViewHolder.getConvertView().setVisibility(View.GONE);
            }
        }
        mSubItemLayout.setVisibility(View.VISIBLE);
    }

    private int getShowSubCount() {
        // The count comes from subTotal and the fold flag: subTotal 7 shows 2 replies folded and 5
        // unfolded, while subTotal 1 shows 1 either way.
        int dataTotal = mItemData.subTotal;
        if (mItemData.mIsFold == true) {
            return Math.min(dataTotal, SUB_COMMENT_SHOW_COUNT);
        } else {
            return Math.min(dataTotal, SUB_COMMENT_SHOW_MAX_COUNT);
        }
    }

    private void setSubTotalTextVisibility() {
        int subTotal = mItemData.subTotal;
        boolean isVisibility = false;
        // The label appears when more replies exist than can be shown: subTotal 4 shows it only
        // while folded, and subTotal 6 always shows it.
        if (subTotal > SUB_COMMENT_SHOW_MAX_COUNT || (mItemData.mIsFold && subTotal > SUB_COMMENT_SHOW_COUNT)) {
            isVisibility = true;
        }

        if (isVisibility) {
            mSubTotalText.setVisibility(View.VISIBLE);
            mSubTotalText.setText(ViewUtils.getString(R.string.comment_sub_total, subTotal));
        } else {
            mSubTotalText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        SubCommentViewHolder subItemViewHolder;
        switch (v.getId()) {
            // A comment_layout click comes from a reply row whose tag holds its holder; the menu
            // gets that reply, with this comment's id as its father.
            case R.id.comment_layout:
                subItemViewHolder = (SubCommentViewHolder)v.getTag();
                mSubCommentMenuHelper.showMenu(subItemViewHolder.getItemData(), mItemData.id);
                break;
            case R.id.sub_comment_total_text:
                commentTotalClick();
                break;
            default:
        }
    }

    private void commentTotalClick() {
        // Past 5 replies the full list opens with this comment and the post ids. Otherwise the
        // comment unfolds in place, e.g. subTotal 4 goes from 2 replies shown to 4 and the label
        // hides.
        if (mItemData.subTotal > SUB_COMMENT_SHOW_MAX_COUNT) {
            Intent intent = new Intent(AcgnApp.getTopActivity(), SubCommentListActivity.class);
            intent.putExtra("commentItemData", mItemData);
            intent.putExtra("postId", mPostId);
            intent.putExtra("postUserId", mPostUserId);
            AcgnApp.getTopActivity().startActivity(intent);
        } else {
            mItemData.mIsFold = false;
            notifyDataSetChanged();
        }
    }

}
