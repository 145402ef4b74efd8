/*
 * Holds a user id paired with its token string.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class TokenBean extends BaseBean{

    public String userId;
    public String userToken;

}
