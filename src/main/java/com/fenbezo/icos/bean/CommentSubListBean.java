/*
 * Page of replies under a comment, with the total number of replies.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class CommentSubListBean extends BaseListBean<SubCommentItemBean> {

    public int total;
}
