/*
 * Holds one activity's id, image link, name, and its start and end times as longs.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class NormalActivityItemBean extends BaseBean{

    public String id;// 活动id

    public String imgUrl;// 图片链接

    public String label;// 活动名字

    public long startTime;// 活动开始时间

    public long endTime;// 活动结束时间
}
