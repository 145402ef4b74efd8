/*
 * Carries an update check result code with version info and turns them into two decisions.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.framework.utils.Utils;

/**
 * 版本升级信息
 */
public class UpdateInfoBean extends BaseBean {

    public static final int
            NO_UPDATE = 0,// 无更新
            NORMA_UPDATE = 1,// 普通更新
            FORCE_UPDATE = 2;// 强制更新

    public int result;
    public VersionInfoBean info;

    /**
     * True only when result is non-negative and info.versionCode exceeds the installed code, so
     * info must be non-null whenever result is at least 0. Example: result 1, versionCode 12,
     * installed 10 gives true; result 0 still gives true when the code is higher.
     */
    public boolean hasNewVersion(){
        if(result >= 0 && info.versionCode > Utils.getAppVersionCode()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Checks only the code, not the version numbers.
     */
    public boolean isForceUpdate(){
        return result == FORCE_UPDATE;
    }
}
