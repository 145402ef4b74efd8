/*
 * List of showing activity posts, plus the activity id and title.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class ShowingActivityListBean extends BaseListBean<ShowingActivityItemBean>{

    public String
            activityId,// 活动id
            title;// 活动标题

}
