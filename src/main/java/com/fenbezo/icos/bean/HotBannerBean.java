/*
 * One banner item: image, title, link, id, a time window, and a linkType that says how link is
 * opened, with the four known types as constants.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class HotBannerBean extends BaseBean {
    /** linkType: h5页面 */
    public static final int LINK_TYPE_URL = 1;
    /** linkType: 作品详情 */
    public static final int LINK_TYPE_WORK_DETAIL = 2;
    /** linkType: 活动帖子详情 */
    public static final int LINK_TYPE_POST_DETAIL = 3;
    /** linkType: 用户页 */
    public static final int LINK_TYPE_HOMEPAGE = 4;

    /**
     * 活动图片地址
     */
    public String imgUrl;

    /**
     * 活动标题
     */
    public String subject;

    /**
     * banner链接。配合linktype来用
     */
    public String link;

    /**
     * 活动id
     */
    public String id;

    /**
     * 1:代表链接到h5页面//2:代表链接到客户端作品详情 //3:用于活动帖子的详情 //4:代表链接到客户端用户页
     */
    public int linkType;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * 1.有用链接类型检查使用
     * @return true 有用。在已知链接类型时有用。false无用。
     */
    public boolean inLinkType() {
        // Only types 1 to 4 pass, so 0 (the default of an unset int) or any other value returns
        // false.
        return linkType == LINK_TYPE_URL || linkType == LINK_TYPE_WORK_DETAIL
                || linkType == LINK_TYPE_POST_DETAIL || linkType == LINK_TYPE_HOMEPAGE;
    }
}
