/*
 * Runs work off the main thread in one shared cached pool. post hands a Runnable to the pool at
 * once, while postDelayed first waits on the main handler.
 */
package com.fenbezo.icos.framework.utils;

import android.os.Message;

import com.fenbezo.icos.AcgnApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用共用的后台线程池。
 */
public class ThreadPoolUtil {

    /**
     * Numbers the threads AcgnPool-1, AcgnPool-2 and so on, in creation order.
     */
    private static final AtomicInteger sThreadCount = new AtomicInteger();

    /**
     * A cached pool starts a new thread whenever none is idle and lets idle ones end, so the
     * number of concurrent tasks has no bound.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AcgnPool-" + sThreadCount.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void post(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    /**
     * 延时后在线程池执行：obj 为 Runnable 的消息由 AcgnApp.mMainHandler 转交给 post。
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        // obtain reuses a pooled Message; what stays 0, and only obj carries the task.
        Message msg = Message.obtain();
        msg.obj = runnable;
        AcgnApp.getInstance().mMainHandler.sendMessageDelayed(msg, delayMillis);
    }
}
