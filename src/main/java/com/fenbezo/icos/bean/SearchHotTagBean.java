/*
 * Holds one hot search tag's id and name.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 搜索热门tag
 *
 */
public class SearchHotTagBean extends BaseBean{

    public String
            id,// tag的id
            name;// tag

}
