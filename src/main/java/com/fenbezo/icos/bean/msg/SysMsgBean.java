/*
 * System message carrying its text content and an integer message time.
 */
package com.fenbezo.icos.bean.msg;

public class SysMsgBean extends BaseMsgBean {
	
	public String content;
	/** 消息时间 */
	public int time;
	
}
