/*
 * Holds one showing activity's post id and image.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 展示中的活动
 *
 */
public class ShowingActivityItemBean extends BaseBean{

    public String
            postId,// 帖子id
            imgUrl;// 图片地址

}
