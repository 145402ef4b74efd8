/*
 * Binds a discover-page section that shows only a title, a "more" link and a post-activity button.
 * The "more" link opens the full activity list. The post button sends logged-in users to the issue
 * screen and everyone else to login. Navigation uses the app's top activity instead of a stored
 * context.
 */
package com.fenbezo.icos.ui.discover.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.ShowingActivityListBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.discover.DiscoverViewHolder;
import com.fenbezo.icos.ui.login.AccountManager;

public class ShowingActivityEmptyViewHolder extends DiscoverViewHolder implements View.OnClickListener {

    private TextView mTitleView;
    private ShowingActivityListBean mDataBean;
    private View mMore;
    private View mPostActivityBtn;

    @Override
    public void initView(View convertView) {
        mTitleView = (TextView) convertView.findViewById(R.id.home_found_activity_label_title);
        mMore = convertView.findViewById(R.id.home_found_label_more);
        // This listener is attached once here, while the post button's listener is attached in
        // setItemData on each bind.
        mMore.setOnClickListener(this);
        mPostActivityBtn = convertView.findViewById(R.id.activity_post_btn);
    }

    @Override
    public void setItemData(Object data) {
        // The data must be a ShowingActivityListBean, or this cast throws.
        mDataBean = (ShowingActivityListBean) data;
        mTitleView.setText(mDataBean.title);
        mPostActivityBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clicks are dispatched by view id. Any other id is ignored.
        switch (v.getId()) {
            case R.id.home_found_label_more:
                ActivityUtils.goToNormalActivityListActivity(AcgnApp.getTopActivity());
                break;

            case R.id.activity_post_btn:
                onActivityPostBtnClick();
                break;

            default:
                break;
        }
    }

    private void onActivityPostBtnClick() {
        Activity topActivity = AcgnApp.getTopActivity();
        // Login is checked at the moment of the tap, so a user who logs in while the section is on
        // screen goes straight to the issue screen.
        if (AccountManager.hasLogined()) {
            ActivityUtils.gotoIssueActivity(topActivity);
        } else {
            ActivityUtils.goToLogin(topActivity);
        }
    }

}
