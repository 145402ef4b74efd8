package com.fenbezo.icos.bean.msg;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * Base for message beans; type tells the kind, and only TYPE_SYS is defined here.
 */
public class BaseMsgBean extends BaseBean {

	public static final int TYPE_SYS = 1;

	/** 消息类型，1-系统消息 */
	public int type;
	
}
