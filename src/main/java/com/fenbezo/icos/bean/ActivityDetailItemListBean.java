/*
 * Paged list of activity detail items, together with the activity's preview image, title and post
 * id.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class ActivityDetailItemListBean extends BaseListBean<ActivityDetailItemBean> {

    /**
     * 活动预览图
     */
    public String imgUrl;

    // title
    public String title;

    public String postId;
}
