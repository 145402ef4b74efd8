/*
 * Holds one tab's name, view type and optional url and carries them through a Parcel.
 * writeToParcel and createFromParcel must use the same order (name, type, url), because the Parcel
 * keeps the three strings by position only.
 */
package com.fenbezo.icos.ui.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个标签页：名字、内容类型（ui.ViewType 的常量）和可选的数据地址。
 */
public class TabInfo implements Parcelable {
    public String mTabName;
    public String mTabViewType;
    public String mTabUrl;

    public TabInfo(String name, String viewType) {
        this(name, viewType, null);
    }

    public TabInfo(String name, String viewType, String url) {
        mTabName = name;
        mTabViewType = viewType;
        mTabUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTabName);
        dest.writeString(mTabViewType);
        dest.writeString(mTabUrl);
    }

    /**
     * Java evaluates the constructor arguments left to right, so the three reads come back as
     * name, type and url in the order they were written.
     */
    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel source) {
            return new TabInfo(source.readString(), source.readString(), source.readString());
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };
}
