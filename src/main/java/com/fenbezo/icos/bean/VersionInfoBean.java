package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 最新版本信息
 */
public class VersionInfoBean extends BaseBean {
    public int versionCode;// 版本号
    public String versionName;// 版本名
    public long size;// 安装包大小，字节
    public String link;// 下载地址
    public String md5;// 安装包的md5
    public String log;// 更新说明
}
