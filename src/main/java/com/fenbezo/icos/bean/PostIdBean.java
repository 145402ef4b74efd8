/*
 * Wraps a single post id as one list element.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 热门帖子id
 *
 */
public class PostIdBean extends BaseBean{

    public String postId;
}
