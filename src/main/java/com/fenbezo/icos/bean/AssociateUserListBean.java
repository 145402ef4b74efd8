/*
 * Typed list of associate-user entries built on BaseListBean.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class AssociateUserListBean extends BaseListBean<AssociateUserInfoBean> {

}
