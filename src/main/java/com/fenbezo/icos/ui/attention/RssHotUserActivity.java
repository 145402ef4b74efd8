/*
 * Hot-user list screen that loads from the hot list endpoint and shows a bottom button leading to
 * the home screen. It registers for follow-change events in onCreate. When such an event arrives,
 * it asks the list container to refresh on foreground.
 */
package com.fenbezo.icos.ui.attention;

import android.os.Bundle;
import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.loadview.AbsLoadViewHelper;
import com.fenbezo.icos.ui.discover.userlist.HotUserListViewHelper;
import com.fenbezo.icos.ui.works.RssListActivity;

import java.util.HashMap;

public class RssHotUserActivity extends RssListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 监听消息
        registerEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);
    }

    @Override
    protected AbsLoadViewHelper getViewContainer() {
        // getRequestParams returns null, so the helper is built with null params.
        return new HotUserListViewHelper(this, getUrl(), getRequestParams());
    }

    @Override
    public void onEvent(AcgnEvent event) {
        if (event.isEvent(AcgnEvent.EVENT_FOLLOW_CHANGE)) {
            mViewContainer.refreshOnForeground();

        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.hot_users);
    }

    /** 获取数据URL */
    protected String getUrl() {
        return "/Api/Followuser/hotList";
    }

    /** 获取请求参数 */
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected boolean getBottomVisible() {
        return true;
    }

    @Override
    protected String getBottomText() {
        return getString(R.string.follow_users_finish);
    }

    @Override
    public void onBottomLayoutClick(View v) {
        ActivityUtils.goToHomeActivity(this);
        // Finishing after starting home removes this screen from the back stack, so Back from home
        // does not return to it.
        finish();
    }
}
