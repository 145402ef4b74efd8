package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 标签
 */
public class LabelListBean extends BaseListBean<LabelItemBean>{

}
