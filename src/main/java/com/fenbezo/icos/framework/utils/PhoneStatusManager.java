/*
 * Reports the kind of the active network as one of four string constants. The network from
 * Utils.getActiveNetworkInfo counts only while it is connected, and it is then mapped by its
 * ConnectivityManager type. isWifiConnected builds on that result.
 */
package com.fenbezo.icos.framework.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机网络状态。getNetworkConnectionType 总是返回下面的常量之一，调用者用 == 比较。
 */
public class PhoneStatusManager {

    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_MOBILE = "mobile";
    public static final String NETWORK_TYPE_OTHER = "other";
    /** 没有网络 */
    public static final String NETWORK_TYPE_UNKOWN = "unkown";

    /**
     * Eagerly created singleton; it holds no state of its own.
     */
    private static final PhoneStatusManager sInstance = new PhoneStatusManager();

    public static PhoneStatusManager getInstance() {
        return sInstance;
    }

    public String getNetworkConnectionType() {
        NetworkInfo info = getConnectedNetworkInfo();
        if (info == null) {
            return NETWORK_TYPE_UNKOWN;
        }
        // Any type other than wifi or mobile, such as ethernet, falls to NETWORK_TYPE_OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE_MOBILE;
            default:
                return NETWORK_TYPE_OTHER;
        }
    }

    public boolean isWifiConnected() {
        // Reference comparison works because getNetworkConnectionType only ever returns the
        // constant fields themselves.
        return NETWORK_TYPE_WIFI == getNetworkConnectionType();
    }

    private NetworkInfo getConnectedNetworkInfo() {
        NetworkInfo info = Utils.getActiveNetworkInfo();
        // A network that is still connecting or is disconnected becomes null, which the caller
        // turns into NETWORK_TYPE_UNKOWN.
        return info != null && info.isConnected() ? info : null;
    }
}
