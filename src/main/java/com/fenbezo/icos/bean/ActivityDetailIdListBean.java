/*
 * Post id list extended with an activity's preview image, post id and title.
 */
package com.fenbezo.icos.bean;

public class ActivityDetailIdListBean extends PostIdListBean {
    /**
     * 活动预览图
     */
    public String imgUrl;

    public String postId;

    // title
    public String title;
}
