/*
 * Top-level comment that adds a fold flag, a reply count and a reply list to a sub-comment. It can
 * be shown in AcgnMultItemAdapter and passed through a Parcel. The Parcel carries only id, time,
 * content, subTotal and the user fields. mIsFold and subList are not written, so a copy read back
 * from a Parcel has mIsFold true and subList null.
 */
package com.fenbezo.icos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.adapter.MultItemType;

import java.util.ArrayList;

public class CommentItemBean extends SubCommentItemBean implements
        AcgnMultItemAdapter.IMultItemData, Parcelable {

    /**
     * Starts as true, so every comment begins folded.
     */
    public boolean mIsFold = true;

    public int subTotal;

    public ArrayList<SubCommentItemBean> subList;

    public CommentItemBean() {

    }

    @Override
    public int getMultItemType() {
        return MultItemType.COMMENT;
    }

    public static final Parcelable.Creator<CommentItemBean> CREATOR = new Creator<CommentItemBean>() {

        @Override
        public CommentItemBean[] newArray(int size) {
            return new CommentItemBean[size];
        }

        @Override
        public CommentItemBean createFromParcel(Parcel in) {
            return new CommentItemBean(in);
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one side
     * needs the same change on the other.
     */
    protected CommentItemBean(Parcel in) {
        id = in.readString();
        time = in.readInt();
        content = in.readString();
        subTotal = in.readInt();
        userIcon = in.readString();
        userName = in.readString();
        userId = in.readString();
        vipLevel = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(time);
        dest.writeString(content);
        dest.writeInt(subTotal);
        dest.writeString(userIcon);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeInt(vipLevel);
    }
}
