/*
 * Holds one row of post entries for a work.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

import java.util.ArrayList;

/**
 * 作品下的Cos帖子列表
 *
 */
public class WorksPostRowBean extends BaseBean{

    public ArrayList<BesePostBean> rowList;

}
