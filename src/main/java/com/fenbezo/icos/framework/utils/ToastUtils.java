/*
 * Shows short toasts with the application context. showLimited drops a repeat of the same text
 * that comes within two seconds of the last one it let through.
 */
package com.fenbezo.icos.framework.utils;

import android.os.SystemClock;
import android.widget.Toast;

import com.fenbezo.icos.AcgnApp;

/**
 * Toast 工具。也会在线程池里被调用，所以总是在主线程显示。
 */
public class ToastUtils {

    /** showLimited 在这段时间内不重复显示同一文字 */
    private static final long LIMITED_INTERVAL = 2000;

    /**
     * Text and elapsedRealtime of the last toast that showLimited let through; both are guarded by
     * the class lock.
     */
    private static String sLastText;
    private static long sLastTime;

    public static void show(int resId) {
        show(ViewUtils.getString(resId));
    }

    public static void show(final String text) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AcgnApp.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // Off the main thread, the toast is handed to AcgnApp.post instead of being made in place.
        if (Utils.isInMainThread()) {
            toast.run();
        } else {
            AcgnApp.post(toast);
        }
    }

    public static void showLimited(int resId) {
        showLimited(ViewUtils.getString(resId));
    }

    public static void showLimited(String text) {
        // elapsedRealtime is not affected by changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        synchronized (ToastUtils.class) {
            // Blocked repeats do not renew sLastTime, so the window runs from the last toast
            // shown: the same text at 0, 1500 and 2500 ms is shown at 0 and 2500. A null text is
            // never blocked.
            if (text != null && text.equals(sLastText) && now - sLastTime < LIMITED_INTERVAL) {
                return;
            }
            sLastText = text;
            sLastTime = now;
        }
        // The toast is shown outside the lock.
        show(text);
    }
}
