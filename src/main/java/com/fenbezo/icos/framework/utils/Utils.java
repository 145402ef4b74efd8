/*
 * Static helpers that read app and device state through the application singleton's system
 * services: network presence, package version, device ID, foreground app, thread checks and
 * soft-keyboard hiding. Text helpers for hashing, checksums, URL prefixes and stack traces need no
 * Android context. Most lookups catch failures and return a fallback value (null, "", "null" or 0)
 * instead of throwing. The device ID is the only cached value.
 */
package com.fenbezo.icos.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenbezo.icos.AcgnApp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.CRC32;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Flags of 0 ask getPackageInfo for no optional fields; only the basic version fields are
     * read.
     */
    private final static int NULL_FLAGS = 0;
    /**
     * API level 21 is Lollipop; isLollipop compares SDK_INT against this literal.
     */
    private final static int VERSION_CODES_LOLLIPOP = 21;
    /**
     * 判断是否存在可用网络
     * 
     * @return true：网络可用；false：网络不可用
     */
    public static boolean hasNetwork() {
        // Any failure inside getActiveNetworkInfo yields null, so this reports no network instead
        // of throwing.
        NetworkInfo netInfo = getActiveNetworkInfo();
        return null != netInfo;
    }

    static NetworkInfo getActiveNetworkInfo() {
        NetworkInfo info = null;
        try {
            // An exception here or in the next call, such as an unavailable service, leaves info
            // null.
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connMgr.getActiveNetworkInfo();
        } catch (Exception e) {

        }
        return info;
    }

    private static Object getSystemService(final String systemService) {
        return AcgnApp.getInstance().getSystemService(systemService);
    }

    /**
     * 产生一个区间随机数
     * 
     * @param max
     *            结束位置
     * @param min
     *            开始位置
     * @return 随机值
     */
    public static long getRandomValue(long max, long min) {
        return (long) (Math.random() * (max - min)) + min;
    }

    /**
     * 获取应用程序版本名称信息
     * 
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName() {
        String versionName = "null";
        try {
            String pkgName = getPackageName();
            PackageInfo packageInfo = getPackageInfo(pkgName);
            // If the package is not found, the literal string "null" is returned, not a null
            // reference.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            String pkgName = getPackageName();
            PackageInfo packageInfo = getPackageInfo(pkgName);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    public static String getPackageName() {
        return AcgnApp.getInstance().getPackageName();
    }

    private static PackageInfo getPackageInfo(final String pkgName) throws PackageManager.NameNotFoundException {
        return AcgnApp.getInstance().getPackageManager().getPackageInfo(pkgName, NULL_FLAGS);
    }

    /**
     * Cached after the first successful lookup. It stays null while lookups throw, so each later
     * call tries again.
     */
    private static String sOriginalImei = null;

    /**
     * 获取原始（没有经过md5等运算的）imei
     *
     * @return 原始IMEI，没有则返回""
     */
    public static String getOriginalIMEI() {
        if (sOriginalImei == null) {
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                // A null ID or one made only of zeros, such as "000000000000000", is stored as "".
                imei = isValidImei(imei) ? imei : "";

                sOriginalImei = imei;
            } catch (Exception e) {
            }
        }

        return sOriginalImei;
    }

    private static boolean isValidImei(String imei) {
        return imei != null && !imei.matches("0+");
    }

    /**
     * 类似Thread.sleep()，但不会抛异常
     */
    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 获取exception的详细信息
     * 
     * @param ex
     *            异常对象
     * @return 异常信息
     */
    public static String getExceptionInfo(Throwable ex) {
        Writer errorWriter = new StringWriter();
        PrintWriter pw = new PrintWriter(errorWriter);
        // printStackTrace includes the "Caused by" chain, so the string holds the full nested
        // trace.
        ex.printStackTrace(pw);
        pw.close();
        return errorWriter.toString();
    }

    public static boolean isUrlInvalid(String url) {
        return !isUrlValid(url);
    }

    public static boolean isUrlValid(String url) {
        return url != null && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * @return 是否是UI线程
     */
    public static boolean isInMainThread() {
        // Compares the current thread with the thread owning the main Looper, which is the UI
        // thread.
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }
    
    /**
     * MD5 String
     * 
     * @param string
     * @return
     */
    public static String getStringMd5(String string) {
        byte[] hash;
        try {
            // A null string throws here and is caught, so the method logs and returns null.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (Exception exp) {
            LogUtils.e(TAG, exp.getLocalizedMessage(), exp);
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        // Each byte becomes two lowercase hex digits. Values below 0x10 get a leading "0", so 0x0A
        // gives "0a" and -1 (0xFF) gives "ff". The result is 32 characters for MD5.
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static long getCRC32(String string) {
        CRC32 crc32 = new CRC32();
        // getBytes() with no argument uses the platform default charset, unlike getStringMd5,
        // which encodes as UTF-8.
        crc32.update(string.getBytes());
        return crc32.getValue();
    }

    /**
     * 判断版本是否大于JELLY_BEAN版本
     * 
     * @return 版本大于JELLY_BEAN返回true,否则false
     */
    public static boolean hasJellyBean() {
        // True on JELLY_BEAN itself as well as later releases.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    /**
     * 判断程序是否位于栈顶
     * 
     * @return true：位于栈顶；false：不位于栈顶
     */
    public static boolean isTopActivity() {
        // Compares this app's package name with whatever the top-app lookup returns; "" never
        // matches.
        return getPackageName().equals(Utils.getTopActivityPkgName());
    }

    /**
     * 获取顶层Activity的包名
     * 
     * @return 包名
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityPkgName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop on, the running-process list is scanned; earlier releases read the top
        // running task.
        return isLollipop() ? getNewTopActivityPkgName(activityManager)
                : getOldTopActivityPkgName(activityManager);
    }
    
    public static boolean isLollipop() {
    	return Build.VERSION.SDK_INT >= VERSION_CODES_LOLLIPOP;
    }

    @SuppressWarnings("deprecation")
    private static String getOldTopActivityPkgName(ActivityManager activityManager) {
        String topActivityPkgName = "";
        try {
            // Asks for at most one task, the top one. An empty list or a null topActivity throws
            // and falls back to "".
            ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            topActivityPkgName = runningTaskInfo.topActivity.getPackageName();
            if (topActivityPkgName == null) {
                topActivityPkgName = "";
            }
        } catch (Exception e) {
            topActivityPkgName = "";
        }
        return topActivityPkgName;
    }
    
    private static String getNewTopActivityPkgName(ActivityManager activityManager) {
        String topActivityPkgName = "";
        try {
        	List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        	if(infos != null) {
        		for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
		            int importance = appProcess.importance;
		            String currentPk = appProcess.processName;
		            // Returns the processName of the first process in the list that is foreground
		            // or visible, and "" if none matches or the list is null.
		            if(importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
		            		|| importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
		            	return currentPk;
		            }
        		}
        	}
        } catch (Exception e) {
        	topActivityPkgName = "";
        }
        return topActivityPkgName;
    }
    
    
    public static void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps the keyboard if the user opened it explicitly. The view supplies
        // the window token of the window to hide it from.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
