package com.fenbezo.icos.ui.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.msg.BaseMsgBean;
import com.fenbezo.icos.bean.msg.SysMsgBean;
import com.fenbezo.icos.framework.constant.DataKeyConstant;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.NotificationUtils;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.login.AccountManager;

/**
 * 新消息管理：解析 push 推送的消息（JSON，type 见 BaseMsgBean），按类型记下新消息数（PreferenceUtils，重启后仍在），
 * 数量变化时发送事件 1300；系统消息另外弹出通知。消息页显示某一类的列表时清掉这一类的数量。
 */
public class MsgMgr {
    private static final String TAG = "MsgMgr";
    private static final String NEW_MSG_COUNT_KEY = "new_msg_count_";
    private static final int NOTIFICATION_ID_MSG = 8890;
    /** 消息类型，按消息页各 Tab 的顺序 */
    static final int[] MSG_TYPES = {BaseMsgBean.TYPE_COMMENT, BaseMsgBean.TYPE_LIKE, BaseMsgBean.TYPE_SYS};

    /**
     * 处理一条 push 消息。空串、格式错误或未知类型的消息被忽略。
     */
    public static void handlerMsg(String custom) {
        SysMsgBean msg = StringUtils.isBlank(custom) ? null : JsonUtils.<SysMsgBean>parseJson(custom, SysMsgBean.class);
        if (msg == null) {
            return;
        }
        switch (msg.type) {
        case BaseMsgBean.TYPE_SYS:
            showSysMsgNotification(msg);
            // 系统消息同样计数
        case BaseMsgBean.TYPE_COMMENT:
        case BaseMsgBean.TYPE_LIKE:
            setNewMsgCount(msg.type, getNewMsgCount(msg.type) + 1);
            break;
        default:
            LogUtils.d(TAG, "handlerMsg unknown type:" + msg.type);
            break;
        }
    }

    public static int getNewMsgCount(int type) {
        return PreferenceUtils.getInt(NEW_MSG_COUNT_KEY + type, 0);
    }

    public static int getAllNewMsgCount() {
        int count = 0;
        for (int type : MSG_TYPES) {
            count += getNewMsgCount(type);
        }
        return count;
    }

    /**
     * 这一类消息已读，数量清零（本来就是 0 时不发事件）
     */
    public static void clearNewMsgCount(int type) {
        if (getNewMsgCount(type) > 0) {
            setNewMsgCount(type, 0);
        }
    }

    private static void setNewMsgCount(int type, int count) {
        PreferenceUtils.putInt(NEW_MSG_COUNT_KEY + type, count);
        new AcgnEvent(AcgnEvent.EVENT_PUSH_MSG).send();
    }

    /**
     * 点击通知打开消息页的系统消息 Tab
     */
    @SuppressWarnings("deprecation")
    private static void showSysMsgNotification(SysMsgBean msg) {
        AcgnApp app = AcgnApp.getInstance();
        Notification notification = new Notification();
        notification.icon = R.drawable.notification_icon;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.notification_msg_layout);
        views.setTextViewText(R.id.content, msg.content);
        notification.contentView = views;

        Intent intent = new Intent(app, MessageActivity.class);
        intent.putExtra("userId", AccountManager.getUserId());
        intent.putExtra(DataKeyConstant.TAB_INDEX, MessageActivity.TAB_SYS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.contentIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationUtils.show(NOTIFICATION_ID_MSG, notification);
    }
}
