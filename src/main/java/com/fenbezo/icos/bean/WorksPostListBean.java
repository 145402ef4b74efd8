/*
 * List type whose items are post entries of a work.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class WorksPostListBean extends BaseListBean<BesePostBean> {

}
