/*
 * Comment page whose total SingleRequestTask stores as the post's cached comment count.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class CommentListBean extends BaseListBean<CommentItemBean> {
    public int total;
}
