/*
 * Describes one share target by type code plus integer icon and name ids. All three values are set
 * through the constructor.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class ShareItemBean extends BaseBean{
    public int type;// 类型 1,手机好友，2,微信好友，3,朋友圈，4,qq好友，5,qq空间，6,微博，7,画daka
    public int icon;// 图标id
    public int name;// 名字的id

    public ShareItemBean(int type, int icon, int name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }
}
