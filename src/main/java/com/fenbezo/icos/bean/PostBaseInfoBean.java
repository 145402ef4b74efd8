package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 帖子基本信息: 用于收藏
 */
public class PostBaseInfoBean extends BaseBean{

    /**
     * isHot : true
     * postId : d
     * imgUrl : d
     * createTime : d
     * imgNum:d
     */

    public boolean isHot;
    public String postId;
    public String imgUrl;// 图片地址
    /**
     * Kept as long here, while PostDetailBean and SearchPostListItemBean hold createTime as int.
     */
    public long createTime;// 创建时间：10875745 这样的形式，需要自己格式化
    public int imgNum;// 图片数量
    public String userId;// 用户id 后台现在没有这个数据
    public String content;// 发贴文
    public String worksId;// 原著id
    public String worksName;// 原著名字
}
