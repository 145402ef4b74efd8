/*
 * Runs download tasks for bound clients, one at a time on a single worker thread, with at most one
 * task per link. `post` records a task under its link and queues it. `remove` takes the task out
 * of that map and calls `stop` on it. The worker clears the task's entry when it ends. The map is
 * guarded by its own lock because the binder caller and the worker both change it.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务，DownloadManager 通过 action game.intent.action.DOWNLOAD_SERVICE 绑定。
 * 同一个链接同时只有一个下载任务；任务在一个后台线程上依次执行，暂停的任务退出后恢复的任务才开始写文件。
 */
public class DownloadService extends Service {
    private final DownloadBinder mBinder = new DownloadBinder();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** 链接 -> 正在执行或排队的任务 */
    private final HashMap<String, DownloadRunnable> mTasks = new HashMap<String, DownloadRunnable>();

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** 加入下载任务，该链接已有任务时忽略 */
    public void post(final String link, final DownloadRunnable task) {
        // The check and the insert happen under one lock, so two posts for the same link cannot
        // both queue.
        synchronized (mTasks) {
            if (mTasks.containsKey(link)) {
                return;
            }
            mTasks.put(link, task);
        }
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (mTasks) {
                        // Removes the entry only if it still holds this task: after `remove` a new
                        // task may have been posted for the same link, and its entry must survive
                        // the old task's exit.
                        if (mTasks.get(link) == task) {
                            mTasks.remove(link);
                        }
                    }
                }
            }
        });
    }

    /** 停止该下载的任务，targetStatus 是停止后的状态（如 258 暂停） */
    public void remove(DownloadInfo info, int targetStatus) {
        DownloadRunnable task;
        synchronized (mTasks) {
            // The entry is taken out before stopping, so a resume can post a new task at once.
            // That task waits on the single thread until this one returns.
            task = mTasks.remove(info.link);
        }
        if (task != null) {
            task.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued tasks and interrupts the running worker thread.
        mExecutor.shutdownNow();
    }
}
