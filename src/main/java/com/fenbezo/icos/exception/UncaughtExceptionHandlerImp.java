/*
 * Process-wide handler for uncaught exceptions. It logs the throwable, saves it through
 * ExceptionSendUtils for a later upload, waits two seconds, asks the app to exit and then kills
 * its own process. A null throwable is ignored and the process keeps running.
 */
package com.fenbezo.icos.exception;

import android.os.Process;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.Utils;

public class UncaughtExceptionHandlerImp implements
        Thread.UncaughtExceptionHandler {
    
	private static final String TAG = "UncaughtExceptionHandlerImp";

    private static final int THREAD_SLEEP_TIME = 2000; 

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
        	LogUtils.e(TAG, ex.getLocalizedMessage(), ex);
        	ExceptionSendUtils.saveException(ex);
        	Utils.sleep(THREAD_SLEEP_TIME);
        	AcgnApp.getInstance().exit();
        	Process.killProcess(Process.myPid());
        }
    }
    
}
