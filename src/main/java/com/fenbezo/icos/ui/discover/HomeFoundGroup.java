/*
 * Vertical discover layout holding a banner, a line under it and a HomeFoundLayer. processData
 * shows and fills the banner only when the bean has a non-empty banner list; otherwise it hides
 * both banner and line. It then rebuilds the layer from the same bean. switchBannerAnim starts or
 * stops play only while the banner is visible.
 */
package com.fenbezo.icos.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HomeDiscoverBean;
import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 纵向的所有控件
 * <p/>
 */
public class HomeFoundGroup extends LinearLayout {
    private BannerView mBanner;
    private View mBannerLine;

    private HomeFoundLayer mLayer;

    public HomeFoundGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up once inflation finishes; processData and switchBannerAnim use
        // these references.
        mLayer = (HomeFoundLayer) findViewById(R.id.found_dynamic);
        mBanner = (BannerView) findViewById(R.id.banner);
        mBannerLine = findViewById(R.id.banner_line);
    }

    public void processData(BaseBean bean) {
        // Any BaseBean other than HomeDiscoverBean fails here with ClassCastException.
        HomeDiscoverBean foundBean = (HomeDiscoverBean) bean;

        //Banner
        if (foundBean.banner == null || foundBean.banner.list == null || foundBean.banner.list.size() <= 0) {
            mBanner.setVisibility(GONE);
            mBannerLine.setVisibility(GONE);
        } else {
            mBanner.setVisibility(VISIBLE);
            mBannerLine.setVisibility(VISIBLE);
            mBanner.setData(foundBean.banner);
        }

        mLayer.init(foundBean);
    }

    public void switchBannerAnim(boolean isPlay) {
        // A hidden banner, as after data with no banner entries, is never started or stopped.
        if (mBanner.getVisibility() == VISIBLE) {
            if (isPlay) {
                mBanner.startPlay();
            } else {
                mBanner.stopPlay();
            }
        }
    }
}
