/*
 * Registry from item-type numbers to the holder classes that draw them, filled once in the static
 * initializer. AcgnMultItemAdapter.createViewHolder reads it for every item except
 * OnlyLayoutItemData, whose layout-id types bypass this table. A lookup of an unregistered number
 * returns null.
 */
package com.fenbezo.icos.ui.base.adapter;

import android.util.SparseArray;

import com.fenbezo.icos.ui.detail.CommentViewHolder;
import com.fenbezo.icos.ui.detail.DetailCommentTotalViewHolder;
import com.fenbezo.icos.ui.detail.DetailContentViewHolder;
import com.fenbezo.icos.ui.detail.DetailImgViewHolder;
import com.fenbezo.icos.ui.detail.DetailPraiseVoteViewHolder;
import com.fenbezo.icos.ui.detail.SubCommentViewHolder;
import com.fenbezo.icos.ui.search.AssociateUserViewHolder;
import com.fenbezo.icos.ui.search.AssociateWorksViewHolder;

public class MultItemType {
    public static final int DETAIL_CONTENT = 10;
    public static final int DETAIL_IMAGE = 11;
    public static final int DETAIL_PRAISE_USERS = 12;
    public static final int DETAIL_COMMENT_TOTAL = 13;
    public static final int COMMENT = 20;
    public static final int SUB_COMMENT = 21;
    public static final int ASSOCIATE_USER = 30;
    public static final int ASSOCIATE_WORKS = 31;

    /**
     * Keys are the constants above, each mapped to one holder class. A second put for the same key
     * would replace the first.
     */
    private static SparseArray<Class<? extends AbsItemViewHolder<? extends AcgnMultItemAdapter.IMultItemData>>> sViewHolderClass
            = new SparseArray<>();

    static {
        sViewHolderClass.put(DETAIL_CONTENT, DetailContentViewHolder.class);
        sViewHolderClass.put(DETAIL_IMAGE, DetailImgViewHolder.class);
        sViewHolderClass.put(DETAIL_PRAISE_USERS, DetailPraiseVoteViewHolder.class);
        sViewHolderClass.put(DETAIL_COMMENT_TOTAL, DetailCommentTotalViewHolder.class);
        sViewHolderClass.put(COMMENT, CommentViewHolder.class);
        sViewHolderClass.put(SUB_COMMENT, SubCommentViewHolder.class);
        sViewHolderClass.put(ASSOCIATE_USER, AssociateUserViewHolder.class);
        sViewHolderClass.put(ASSOCIATE_WORKS, AssociateWorksViewHolder.class);
    }


    public static Class getMultItemViewHolderClass(int type) {
        return sViewHolderClass.get(type);
    }
}
