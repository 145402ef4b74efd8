/*
 * Profile header of the user page: basic user info plus a resume. It can be passed through a
 * Parcel and can answer whether sex marks the user as male or female. The sex field is a string
 * that is compared against the SEX_ constants.
 */
package com.fenbezo.icos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的页面头部个人的信息
 */
public class HomeMineBean extends UserBasicInfoBean implements Parcelable {

    /**
     * USER_ICON through SEX_NAME are strings equal to the names of the matching fields, resume and
     * sex included.
     */
    public static final String USER_ICON = "userIcon";

    public static final String USER_ID = "userId";

    public static final String USER_NAME = "userName";

    public static final String RESUME = "resume";

    public static final String SEX_NAME = "sex";

    /** 0:未知，男:2，女:1 */
    public static final String SEX_UNKNOWN = "0";

    /** 0:未知，男:2，女:1 */
    public static final String SEX_MAN = "2";

    /** 0:未知，男:2，女:1 */
    public static final String SEX_WOMEN = "1";

    // 个人简介
    public String resume;

    public static final Creator<HomeMineBean> CREATOR = new Creator<HomeMineBean>() {

        public HomeMineBean[] newArray(int size) {
            return new HomeMineBean[size];
        }

        public HomeMineBean createFromParcel(Parcel in) {
            return new HomeMineBean(in);
        }
    };

    /**
     * Must stay in step with writeToParcel: the same six fields, in the same order.
     */
    public HomeMineBean(Parcel in) {
        userIcon = in.readString();
        userId = in.readString();
        userName = in.readString();
        vipLevel = in.readInt();
        resume = in.readString();
        sex = in.readString();
    }

    /**
     * sex=2 表示是男
     */
    public boolean isMale() {
        // Calling equals on the constant makes a null sex give false instead of throwing. For
        // example, "2" gives true, while "0" or null gives false.
        return SEX_MAN.equals(sex);
    }

    /**
     * sex=1 表示女
     */
    public boolean isFemale() {
        return SEX_WOMEN.equals(sex);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userIcon);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeInt(vipLevel);
        dest.writeString(resume);
        dest.writeString(sex);
    }

    public String toString() {

        return "HomeMineBean[" + "userIcon:" + userIcon + ",userId:" + userId + ",userName:" + userName
                + ",vipLevel:" + vipLevel + ",resume:" + resume + ",sex:" + sex;
    }
}
