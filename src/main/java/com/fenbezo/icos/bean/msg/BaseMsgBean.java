package com.fenbezo.icos.bean.msg;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * Base for message beans; type tells the kind: system, comment or like.
 */
public class BaseMsgBean extends BaseBean {

	public static final int TYPE_SYS = 1;
	public static final int TYPE_COMMENT = 2;
	public static final int TYPE_LIKE = 3;

	/** 消息类型，1-系统消息，2-评论，3-赞 */
	public int type;
	
}
