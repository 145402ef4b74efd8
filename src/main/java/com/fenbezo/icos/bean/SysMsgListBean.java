/*
 * List type whose items are the system message entries.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class SysMsgListBean extends BaseListBean<SysMsgItemBean> {

}
