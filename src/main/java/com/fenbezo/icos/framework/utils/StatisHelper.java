/*
 * Each entry point formats its arguments into one info-level line under the StatisHelper tag. None
 * of them keeps state, so calls need no particular order.
 */
package com.fenbezo.icos.framework.utils;

import android.content.Context;

import java.util.Map;

/**
 * 统计门面：没有接入统计 SDK，收到的事件、页面和账号变化只写入日志。
 * init 之前、任何线程调用都可以。
 */
public class StatisHelper {

    private static final String TAG = "StatisHelper";

    public static void init(Context context) {
        LogUtils.log(TAG, "init");
    }

    public static void onEvent(String eventId) {
        LogUtils.log(TAG, "onEvent " + eventId);
    }

    public static void onEvent(String eventId, String label) {
        LogUtils.log(TAG, "onEvent " + eventId + " label=" + label);
    }

    /**
     * The map is printed with its own toString, for example {from=home}.
     */
    public static void onEvent(String eventId, Map<String, String> params) {
        LogUtils.log(TAG, "onEvent " + eventId + " " + params);
    }

    public static void onResume(Context context) {
        // Only the context's simple class name is logged; a null context throws
        // NullPointerException.
        LogUtils.log(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        LogUtils.log(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String userId) {
        // A null userId is printed as "null".
        LogUtils.log(TAG, "onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        LogUtils.log(TAG, "onProfileSignOff");
    }
}
