/*
 * Typed list of associate-works entries built on BaseListBean.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class AssociateWorksListBean extends BaseListBean<AssociateWorksInfoBean> {

}
