package com.fenbezo.icos.bean;

/**
 * 搜索帖子结果
 */
public class SearchPostListItemBean extends UserBasicInfoBean{
    public String
            postId,// 帖子id
            content,// 内容
            imgUrl,// 图片
            worksId,// 原著id
            worksName;// 原著名字
    /**
     * Times and counts are int here, unlike the long createTime in PostBaseInfoBean.
     */
    public int createTime,imgNum;

}
