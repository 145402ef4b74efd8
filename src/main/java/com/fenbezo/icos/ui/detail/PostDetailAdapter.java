/*
 * Multi-type list adapter for the post detail screen. It keeps the post id and the post author's
 * id given to setUserIdPostId and passes them to every CommentViewHolder it creates, for that
 * holder's sub-comment menu. setUserIdPostId must be called before holders are created, otherwise
 * the holders receive nulls.
 */
package com.fenbezo.icos.ui.detail;

import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;

public class PostDetailAdapter extends AcgnMultItemAdapter {
    private String mPostId;
    private String mPostUserId;

    public PostDetailAdapter(AcgnIconsManager iconManager) {
        super(AcgnMultItemAdapter.POST_DETAIL_TYPE_COUNT, iconManager);
    }

    public void setUserIdPostId(String postId, String postUserId) {
        mPostUserId = postUserId;
        mPostId = postId;
    }

    @Override
    protected void onCreateViewHolder(AbsItemViewHolder holder) {
        super.onCreateViewHolder(holder);
        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).initSubCommentItemMenuHelper(mPostId, mPostUserId);
        }
    }
}
