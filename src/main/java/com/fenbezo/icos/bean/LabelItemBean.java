package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 标签
 */
public class LabelItemBean extends BaseBean{

    public String
            labelId,// 标签id
            label;// 标签名

    /**
     * Uses the same 1 and 2 codes as PostDetailBean.LABEL_TYPE_NOMARL and LABEL_TYPE_ACTIVITY.
     */
    public int labelType;// 标签类型：1 普通标签 2 活动标签
}
