/*
 * Holds a single integer outcome code of a submission.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 提交结果
 */
public class ResultBean extends BaseBean{

    public int result;// 0失败  1成功

}
