/*
 * Result of a collect action: the post id and its collect flag.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class CollectResultBean extends BaseBean {

	public String postId;

	public boolean isCollect;

}
