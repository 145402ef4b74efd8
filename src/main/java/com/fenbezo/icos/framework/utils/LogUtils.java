/*
 * Thin static wrappers that send messages to android.util.Log at debug, info or error level, plus
 * a helper that describes the calling code for use as a message prefix.
 */
package com.fenbezo.icos.framework.utils;

import android.util.Log;

/**
 * 日志工具：android.util.Log 的薄封装，任何线程可调用，null 消息不抛异常。
 */
public class LogUtils {

    /**
     * Tag used only by the one-argument e overload.
     */
    private static final String DEFAULT_TAG = "icos";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        // log writes at info level, unlike d, which writes at debug level.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * 调用者的描述，如 "[main] Class.method(File.java:12) "，用作消息前缀。
     */
    public static String getFunctionName() {
        // The stack starts with runtime and Thread frames and then LogUtils' own frame, so the
        // first frame that is not native, not Thread and not LogUtils is the code that called
        // getFunctionName.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod() || st.getClassName().equals(Thread.class.getName())
                    || st.getClassName().equals(LogUtils.class.getName())) {
                continue;
            }
            return "[" + Thread.currentThread().getName() + "] " + st.getClassName() + "."
                    + st.getMethodName() + "(" + st.getFileName() + ":" + st.getLineNumber() + ") ";
        }
        // Reached only when every frame was skipped; the caller then gets an empty prefix.
        return "";
    }
}
