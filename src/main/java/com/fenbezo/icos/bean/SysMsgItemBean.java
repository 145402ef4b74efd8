/*
 * Holds one system message's id, integer time and text.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class SysMsgItemBean extends BaseBean{

    // 消息id
    public String messageId;
    // 时间
    public int messageTime;
    // 内容
    public String content;
}
