/*
 * Carries an integer event key and an untyped payload; send() logs the event and hands it to
 * EventListenerManager.onEvent, which dispatches it to the listeners registered under the same
 * key. The key is fixed at construction, so setData must be called before send for listeners to
 * see the payload.
 */
package com.fenbezo.icos.framework.listener;

import com.fenbezo.icos.framework.utils.LogUtils;

public class AcgnEvent {
    private static final String TAG = "AcgnEvent";
    public static final int EVENT_LOGIN_CHANGE = 100;
    //发帖成功
    public static final int EVENT_SEND_POST = 200;
    //删除某一个帖子
    public static final int EVENT_DEL_POST = 201;
    //赞事件变化
    public static final int EVENT_PRAISE_CHANGE = 300;
    //发出评论
    public static final int EVENT_SEND_COMMENT = 400;
    //删除评论
    public static final int EVENT_DEL_COMMENT = 401;
    //回复评论
    public static final int EVENT_REPLY_COMMENT = 500;
    //删除回复评论
    public static final int EVENT_DEL_REPLY_COMMENT = 501;
    //粉丝数量变化
    public static final int EVENT_FOLLOW_CHANGE = 600;
    //站点粉丝数量变化
    public static final int EVENT_RSS_CHANGE = 700;
    //用户信息发生改变
    public static final int EVENT_USER_INFO_CHANGE = 800;
    //消息数量发生变化
    public static final int EVENT_MESSAGE_DELETE = 900;
    //想玩状态改变
    public static final int EVENT_WISH_PLAY_CHANGE = 1000;
    //收藏状态发生变化
    public static final int EVENT_COLLECT_CHANGE = 1100;
    //搜索历史发生变化
    public static final int EVENT_SEARCH_HISTORY_CHANGE = 1200;
    //接收到push消息
    public static final int EVENT_PUSH_MSG = 1300;
    //投票情况发生变化
    public static final int EVENT_VOTE_SUCCESS = 1400;
    //下载事件
    public static final int EVENT_DOWNLOAD_CHANGE = 1500;

    private Object mData;
    /**
     * Starts at -1, but the only constructor always overwrites it; EventListenerManager reads this
     * field directly to look up listeners.
     */
    protected int mEventKey = -1;

    public AcgnEvent(int key) {
        mEventKey = key;
    }

    public void setData(Object obj) {
        this.mData = obj;
    }

    public boolean isEvent(int key) {
        return key == this.mEventKey;
    }

    /**
     * Unchecked generic cast, so a wrong target type fails with ClassCastException at the caller's
     * assignment rather than inside this method.
     */
    public <D> D getData() {
        return (D) mData;
    }

    /**
     * Dispatch happens synchronously up to posting, but each listener runs later on its own
     * thread.
     */
    public void send() {
        LogUtils.d(TAG, "SEND EVENT :" + this);
        EventListenerManager.onEvent(this);
    }

    @Override
    public String toString() {
        return " EVENT_KEY:" + mEventKey + "  DATA:" + mData;
    }
}
