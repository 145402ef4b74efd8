/*
 * Holds a post's praise state, total and praising users.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

import java.util.ArrayList;

public class PostPraiseUserBean extends BaseBean{

    public boolean isPraised;
    public int praiseTotal;
    public ArrayList<UserBasicInfoBean> list;
}
