/*
 * Loading helper for the discover page. It inflates the page content and supplies a DiscoverTask
 * with this helper registered as its listener. It hands each HomeDiscoverBean result to the
 * HomeFoundGroup for rendering. The foreground and background hooks also start and stop the
 * banner's auto-play after the base handling.
 */
package com.fenbezo.icos.ui.discover;

import android.annotation.SuppressLint;
import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.DiscoverTask;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.HomeDiscoverBean;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.loadview.AbsLoadViewHelper;

public class DiscoverViewHelper extends AbsLoadViewHelper<HomeDiscoverBean> {

    private HomeFoundGroup mGroupView;

    public DiscoverViewHelper(BaseActivity activity) {
        super(activity);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateContentView() {
        View contentView = ViewUtils.getInflater().inflate(R.layout.home_found_layer, null);
        // mGroupView is set only here, so onDataResult and the foreground and background hooks
        // need the content view to have been created first.
        mGroupView = (HomeFoundGroup) contentView.findViewById(R.id.found_group);
        return contentView;
    }

    @Override
    public void onDataResult(HomeDiscoverBean result) {
        mGroupView.processData(result);
    }

    @Override
    public BaseApiTask onCreateApiTask() {
        DiscoverTask task = new DiscoverTask();
        task.registerListener(this);
        return task;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        mGroupView.switchBannerAnim(true);//开启轮播
    }

    @Override
    public void onBackground() {
        super.onBackground();
        mGroupView.switchBannerAnim(false);//关闭轮播
    }
}
