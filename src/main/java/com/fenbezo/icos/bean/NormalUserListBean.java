/*
 * List type whose items are the followed-user entries.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class NormalUserListBean extends BaseListBean<NormalUserBean>{

}
