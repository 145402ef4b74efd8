package com.fenbezo.icos.ui.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ApiParamConstants;
import com.fenbezo.icos.framework.constant.DataKeyConstant;
import com.fenbezo.icos.framework.constant.URLConstants;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.ui.ViewType;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.CountTabViewPagerHelper;
import com.fenbezo.icos.ui.base.TabInfo;

import java.util.ArrayList;

/**
 * 消息页：评论、赞、系统三个 Tab，Tab 上显示各自的新消息数（MsgMgr）。"userId" 是当前用户，
 * "tab_index" 是打开时的 Tab。标题栏的清空按钮清空当前 Tab 的消息。
 */
public class MessageActivity extends BaseActivity {
    public static final int TAB_SYS = 2;
    // 清空接口的 messageType：1-赞，2-评论，3-系统
    private static final String[] CLEAR_MESSAGE_TYPES = {"2", "1", "3"};

    private CountTabViewPagerHelper mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        ((TextView) findViewById(R.id.title)).setText(R.string.msg_title);

        ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
        tabs.add(new TabInfo(getString(R.string.sub_tab_comment_message), ViewType.MSG_COMMENT_LIST));
        tabs.add(new TabInfo(getString(R.string.sub_tab_like_message), ViewType.MSG_PRAISE_LIST));
        tabs.add(new TabInfo(getString(R.string.sub_tab_sys_message), ViewType.MSG_SYS_LIST));
        int tabIndex = getIntent().getIntExtra(DataKeyConstant.TAB_INDEX, 0);
        mPager = new CountTabViewPagerHelper(this, tabs, tabIndex);
        ((ViewGroup) findViewById(R.id.message_root)).addView(mPager.getRootView());
        mPager.setCurrentTab(tabIndex);
        registerEvent(AcgnEvent.EVENT_PUSH_MSG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTabCount();
        mPager.onForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPager.onBackground();
    }

    @Override
    public void onEvent(AcgnEvent event) {
        if (event.isEvent(AcgnEvent.EVENT_PUSH_MSG)) {
            updateTabCount();
            // 正在看的 Tab 来了新消息：刷新并清掉它的数量
            if (isOnForeground()) {
                mPager.onForeground();
            }
        }
    }

    private void updateTabCount() {
        for (int i = 0; i < MsgMgr.MSG_TYPES.length; i++) {
            mPager.setTabCount(i, MsgMgr.getNewMsgCount(MsgMgr.MSG_TYPES[i]));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_delete) {
            showClearDialog();
        } else {
            super.onClick(v);
        }
    }

    private void showClearDialog() {
        AcgnDialog dialog = new AcgnDialog(this);
        dialog.setMessage(R.string.clear_message);
        dialog.setNegativeButton(R.string.clear_message_cancel);
        dialog.setPositiveButton(R.string.clear_message_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startClearTask(mPager.getPageIndex());
            }
        });
        dialog.show();
    }

    private void startClearTask(int tabIndex) {
        SingleRequestTask task = new SingleRequestTask();
        ApiRequest request = new ApiRequest(URLConstants.HOME_MESSAGE_CLEAR);
        request.addParam(ApiParamConstants.MESSAGE_TYPE, CLEAR_MESSAGE_TYPES[tabIndex]);
        task.pushRequest(request);
        task.registerListener(new ApiTask.IApiResponseListener<Object>() {
            @Override
            public boolean onResult(Response<Object> result) {
                if (result.getErrorCode() == 0) {
                    mPager.refreshOnForeground();
                    return true;
                }
                return false;
            }
        });
        task.start();
    }
}
