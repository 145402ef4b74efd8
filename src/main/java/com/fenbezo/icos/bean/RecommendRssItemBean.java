/*
 * Holds id, icon and name of one recommended work to subscribe.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 推荐RSS的作品信息
 *
 */
public class RecommendRssItemBean extends BaseBean{

    public String
            worksId,// 作品Id
            worksIcon,// 作品图标
            worksName;// 作品名称
}
