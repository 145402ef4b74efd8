/*
 * Keeps two registries that map an event key to a list of listeners, and delivers AcgnEvent
 * instances to them. Registration, removal, dispatch and exit are all synchronized on the class,
 * so both SparseArrays are only touched under that lock. Dispatch looks up the key in the ordinary
 * registry first and then in the static one. Each listener call is posted as a Runnable rather
 * than invoked inline. The static registry differs only in that exit() leaves it intact.
 */
package com.fenbezo.icos.framework.listener;

import android.util.SparseArray;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;

import java.util.ArrayList;

public class EventListenerManager {
    protected static final String TAG = "EventListenerManager";
    private static SparseArray<ArrayList<ForegroundEventListener>> sListeners = new SparseArray<>();
    private static SparseArray<ArrayList<ForegroundEventListener>> sStaticListeners = new SparseArray<>();

    public static synchronized void addListener(ForegroundEventListener l, int... keys) {
        for (int key : keys) {
            addListener(l, key);
        }
    }

    public static synchronized void addListener(ForegroundEventListener l, int key) {
        add(l, key, sListeners);
    }


    public static synchronized void addStaticListener(ForegroundEventListener l, int... keys) {
        for (int key : keys) {
            addStaticListener(l, key);
        }
    }

    public static synchronized void addStaticListener(ForegroundEventListener l, int key) {
        add(l, key, sStaticListeners);
    }

    public static synchronized void removeListener(ForegroundEventListener l) {
        remove(l, sListeners);
        remove(l, sStaticListeners);
    }

    private static void add(ForegroundEventListener l, int key, SparseArray<ArrayList<ForegroundEventListener>> listeners) {
        if (l != null) {
            ArrayList<ForegroundEventListener> list = listeners.get(key);
            if (list != null) {
                // Adding the same listener twice for one key is ignored, so it gets one call per
                // event per registry; registering it in both registries still yields two calls.
                if (!list.contains(l))
                    list.add(l);
            } else {
                list = new ArrayList<ForegroundEventListener>();
                list.add(l);
                listeners.put(key, list);
            }
        }
    }

    /**
     * Drops the listener from every key's list; emptied lists stay in the array, so dispatch later
     * finds an empty list instead of null and simply posts nothing.
     */
    private static void remove(ForegroundEventListener l, SparseArray<ArrayList<ForegroundEventListener>> listeners) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ArrayList<ForegroundEventListener> list = listeners.valueAt(i);
            list.remove(l);
        }
    }

    public static synchronized void onEvent(AcgnEvent e) {
        int key = e.mEventKey;
        onEvent(sListeners.get(key), e);
        onEvent(sStaticListeners.get(key), e);
    }

    private static void onEvent(ArrayList<ForegroundEventListener> target, AcgnEvent e) {
        if (target != null) {
            for (final ForegroundEventListener l : target) {
                postEvent(l, e);
            }
        }
    }

    // Background listeners are called on the thread pool, all others on the main thread
    private static void postEvent(final  ForegroundEventListener l, final AcgnEvent e){
       // The call runs after the lock is released, so an event posted before removeListener can
       // still reach the listener; only NullPointerException is caught here and logged.
       Runnable onEventRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    l.onEvent(e);
                } catch (NullPointerException ex) {
                    LogUtils.e(TAG, "onEventRunnable", ex);
                }
            }
        };
        if (l instanceof BackgroundEventListener) {
            ThreadPoolUtil.post(onEventRunnable);
        } else {
            AcgnApp.post(onEventRunnable);
        }

    }

    /**
     * Clears only sListeners; listeners added through addStaticListener keep receiving events
     * after exit.
     */
    public static synchronized void exit() {
        recycle(sListeners);
    }

    private static void recycle(SparseArray<ArrayList<ForegroundEventListener>> listeners) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ArrayList<ForegroundEventListener> list = listeners.valueAt(i);
            list.clear();
        }
        listeners.clear();
    }
}
