/*
 * One post in a list, with the author fields inherited. PostStatisticsDataCache keys on id and
 * overwrites praiseTotal, commentTotal and isPraised, and it may remove items that are marked
 * deleted.
 */
package com.fenbezo.icos.bean;

public class CosListItemBean extends UserBasicInfoBean {

    /** 点赞总数 */
    public int praiseTotal;

    /** 评论总数 */
    public int commentTotal;

    /** 是否点赞 */
    public boolean isPraised;

    /** 文字内容 */
    public String content;

    /** 图片内容 */
    public String imgUrl;

    /** 来源 */
    public int from;

    public String id;

    public String worksName;

    public String worksId;

    /** 图片的个数 */
    public int imgNum;

    public boolean isHot;

    public long createTime;

}
