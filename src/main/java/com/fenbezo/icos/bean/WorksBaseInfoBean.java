package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 原著基本信息:用于收藏
 */
public class WorksBaseInfoBean extends BaseBean{

    /**
     * worksIcon : 21343
     * worksId : 21234
     * worksName : 43098E52B4700.666201841
     */

    public String worksId;// 原著id
    /**
     * Base for WorksItemInfoBean. All three fields are plain strings.
     */
    public String worksName;// 原著名
    public String worksIcon;// 原著图标
}
