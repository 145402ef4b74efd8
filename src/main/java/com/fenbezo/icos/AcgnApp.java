/*
 * Sets up process-wide state when the app process starts and serves as a static access point to
 * it. Every process stores the instance, initialises preferences and installs the default crash
 * handler; only the main process also starts downloads, the close-system-dialogs receiver,
 * statistics, push handling and the exception-log check. The static helpers post to mMainHandler
 * through sInstance, so they only work after onCreate has run. A single background looper thread
 * is created lazily by getLoopHandler and torn down by exit(); a later call to getLoopHandler
 * builds a fresh one.
 */
package com.fenbezo.icos;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fenbezo.icos.exception.ExceptionSendUtils;
import com.fenbezo.icos.exception.UncaughtExceptionHandlerImp;
import com.fenbezo.icos.framework.utils.BitmapUtil;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.message.MsgMgr;
import com.fenbezo.icos.ui.mine.upgrade.DownloadManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.List;

public class AcgnApp extends Application {
    private static final String TAG = "AcgnApp";
    private static final String KEY_EVN_TYPE = "key_evn_type";
    private static final String DEFAUTL_ALIAS_TYPE = "normal";

    private static AcgnApp sInstance = null;
    private static boolean sOnForeground = false;
    private static HandlerThread sHandlerThread;
    private static volatile Handler sLoopHandler;
    private PushAgent mPushAgent;
    private BaseActivity mTopActivity;

    /**
     * Created while the Application is constructed on the main thread, so it is bound to the main
     * looper. Runnables given to post() travel as message callbacks and run on the main thread
     * without reaching handleMessage.
     */
    public Handler mMainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only a plain Message whose obj is a Runnable lands here; it is moved off the main
            // thread onto the thread pool, and any other message is ignored.
            if(msg.obj instanceof Runnable){
                ThreadPoolUtil.post((Runnable) msg.obj);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    private void initApp(){
        // Done first so that code in the steps below can already reach the app through
        // getInstance().
        AcgnApp.setInstance(this);
        PreferenceUtils.init(this);
        // Installed in every process, not just the main one, so crashes in secondary processes go
        // to the same handler.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerImp());
        // The remaining setup runs once, in the process named after the package, rather than again
        // in each extra process the app starts.
        if (isMainProcess()) {
            DownloadManager.getInstance().init();
            LogUtils.e(TAG,"initApp MainProcess app:"+sInstance);
            registerReceiver();
            StatisHelper.init(this);
            initPush();
            ExceptionSendUtils.checkLog();
        }else {
            LogUtils.e(TAG,"initApp not MainProcess  app:"+sInstance);
        }
    }

    private void initPush(){
        mPushAgent = PushAgent.getInstance(this);
        // isTestEnv reads preferences, so this needs PreferenceUtils.init from initApp to have run
        // first.
        mPushAgent.setDebugMode(isTestEnv());

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The handler is bound to the looper of the thread the push SDK calls this on, and
                // the click tracking and message dispatch run later on that looper.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        UTrack.getInstance(context).trackMsgClick(msg);
                        MsgMgr.handlerMsg(msg.custom);
                        LogUtils.d(TAG,"Push dealWithCustomMessage() 2###### msg.custom:"+msg.custom);
                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    public void setPushAlias(String userId){
        // mPushAgent is only set by initPush in the main process, so call this only there after
        // onCreate. Blank ids are ignored, and so is any call made before push is enabled and
        // registered, in which case no alias is set.
        if(!StringUtils.isBlank(userId) && mPushAgent.isEnabled() && mPushAgent.isRegistered()){
            mPushAgent.setAlias(userId, DEFAUTL_ALIAS_TYPE);
            LogUtils.d(TAG,"Push setAlias() alias:"+userId);
        }
    }

    public void removePushAlias(final String alias){
        // Removal runs on the thread pool, and any exception it raises is only logged, so callers
        // get no failure signal.
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mPushAgent.removeAlias(alias, DEFAUTL_ALIAS_TYPE);
                } catch (Exception e) {
                    LogUtils.e(TAG,"Push ",e);
                }
            }
        });
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. The main process
     * is named after the package, so "com.x" is main while "com.x:push" is not. If no entry
     * matches, the name stays empty and the result is false.
     */
    private boolean isMainProcess() {
        String packageName = getPackageName();
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
            if (pid == processInfo.pid) {
                processName = processInfo.processName;
                break;
            }
        }
        if (packageName.equals(processName)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTestEnv(){
        // -1 means not decided yet. On the first call, the marker file's presence is stored as 0
        // (test) or 1 (normal), and every later call reads only the stored value. Creating or
        // deleting the file afterwards changes nothing until that preference is cleared.
        int isTestType = PreferenceUtils.getInt(KEY_EVN_TYPE, -1);
        if(-1 == isTestType){
            File file = new File("/sdcard/idoc.icos/test1234567890");
            boolean isTestEnv = file.exists();
            isTestType = isTestEnv ? 0 : 1;
            PreferenceUtils.putInt(KEY_EVN_TYPE,isTestType);
        }
        return 0 == isTestType;
    }

    private static void setInstance(AcgnApp app) {
        sInstance = app;
    }

    private void registerReceiver() {
        AcgnReceiver receiver = new AcgnReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, homeFilter);
    }

    /**
     * Synchronized so that two first callers cannot each start their own thread; the volatile
     * field lets exit() null it out where other threads can see.
     */
    public static synchronized Handler getLoopHandler() {
        initHandlerThread();
        return sLoopHandler;
    }

    private static void initHandlerThread() {
        if (sLoopHandler == null) {
            sHandlerThread = new HandlerThread("DaemonThread");
            sHandlerThread.start();
            sLoopHandler = new Handler(sHandlerThread.getLooper());
        }
    }

    public static AcgnApp getInstance() {
        return sInstance;
    }

    public static void removeCallbacks(Runnable r) {
        // These three helpers dereference sInstance, so they need onCreate to have run; the
        // runnables execute on the main thread.
        sInstance.mMainHandler.removeCallbacks(r);
    }

    public static void post(Runnable runnable) {
        sInstance.mMainHandler.post(runnable);
    }

    public static void postDelayed(Runnable r, long delay) {
        sInstance.mMainHandler.postDelayed(r, delay);
    }

    public void setTopActivity(BaseActivity topActivity) {
        // Logs only on a change, but the field is assigned every time, including to null.
        if (topActivity != mTopActivity) {
            LogUtils.d(TAG, "@@@TOP_ACTIVITY : " + topActivity);
        }
        mTopActivity = topActivity;
    }

    public static void setOnForeground(boolean onForeground) {
        sOnForeground = onForeground;
    }

    public static boolean isOnForeground() {
        return sOnForeground;
    }

    public static BaseActivity getTopActivity() {
        return sInstance == null ? null : sInstance.mTopActivity;
    }

    public void exit() {
        setOnForeground(false);
        // Quitting the thread and clearing the handler lets the next getLoopHandler call start a
        // new thread.
        if (sLoopHandler != null) {
            sHandlerThread.quit();
            sLoopHandler = null;
        }

        mTopActivity = null;
        BitmapUtil.onApplicationExit();
    }

    public String getApplicationName() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = getApplicationInfo();
        String applicationName = (String) applicationInfo.loadLabel(packageManager);
        LogUtils.d(TAG, "getApplicationName: " + applicationName);
        return applicationName;
    }

    @Override
    public void onLowMemory() {
        LogUtils.e(TAG,"onLowMemory  app:"+sInstance);
        super.onLowMemory();
    }
}
