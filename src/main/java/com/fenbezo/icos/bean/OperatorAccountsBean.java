/*
 * Holds operator account names for three social services.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 运营账号
 *
 */
public class OperatorAccountsBean extends BaseBean{

    public String qq;
    public String weibo;
    public String weixin;
}
