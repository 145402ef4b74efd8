/*
 * Splash screen. It shows a banner image, refreshes or clears the login token, starts the push
 * agent, and after three seconds of window focus routes to the login screen or the home screen.
 * The countdown pauses while focus is lost: mDelayTime drops by the time already spent focused and
 * restarts from that remainder when focus returns. Tapping the banner opens the target named by
 * its link type.
 */
package com.fenbezo.icos.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.HotBannerBean;
import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.login.MainLoginActivity;
import com.fenbezo.icos.ui.login.recommend.RecommendInfoManager;
import com.umeng.message.PushAgent;

public class MainActivity extends BaseActivity {
    private static final long DEFAULT_DELAY_TIME = 3000;
    private PushAgent mPushAgent;

    private ImageView mBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is only brought to the front, the splash closes at once and skips
        // all setup below.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.main_activity);

            initBackground();
            
            checkLoginState();

            mPushAgent = PushAgent.getInstance(this);

            mPushAgent.setNotificationPlaySound(1);

            mPushAgent.onAppStart();

            mPushAgent.enable();
        }
    }

    private void initBackground() {
    	mBackground = (ImageView) findViewById(R.id.background);
        HotBannerBean bgBean = MainBgManager.getBgInfo();
        // The banner bean is kept as the view tag so onClick can read its link when tapped.
        mBackground.setTag(bgBean);
        mBackground.setOnClickListener(this);
        Bitmap bgBitmap = MainBgManager.getBackground(bgBean);
        mBackground.setImageBitmap(bgBitmap);
        MainBgManager.checkBackgroundFromNet();
    }

    private void checkLoginState() {
        //如果token存在，token是否过期
    	if (AccountManager.hasLogined()) {
    		refreshToken();
    	} else {
    		// mNeedLogin stays true while a token refresh is pending. If the countdown ends before
    		// the response arrives, the login screen opens.
    		mNeedLogin = true;
    		initRecommendData();
    	}
    }
    
    private void initRecommendData() {
    	RecommendInfoManager.initRecommendData();
    }
    
    private void refreshToken() {
	    ApiTask verifyTokenTask = new SingleRequestTask(BaseBean.class);
	    ApiRequest apiRequest = new ApiRequest("/Api/User/refresh");
	    apiRequest.addParam("unionToken", AccountManager.getToken());
	    apiRequest.setRequestMethod(ApiRequest.METHOD_POST);
	    verifyTokenTask.pushRequest(apiRequest);
	    
	    verifyTokenTask.registerListener(new ApiTask.IApiResponseListener<BaseBean>() {

			@Override
			public boolean onResult(Response<BaseBean> response) {
				// The response alone decides routing. A re-login error code clears the stored
				// account and loads recommendation data; any other result leads to home.
				mNeedLogin = ErrorCode.isNeedReLogin(response.getErrorCode());
				if (mNeedLogin) {
				    AccountManager.cleanAccount();
                    initRecommendData();
				}
				return true;
			}
		});
	    verifyTokenTask.start();
    }

    /**
     * Defaults to true, so routing goes to login unless a refresh response says otherwise.
     */
    private boolean mNeedLogin = true;
    private long mDelayTime = DEFAULT_DELAY_TIME;
    private long mFocusTime;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            AcgnApp.removeCallbacks(finishRunnable);
            updateDelayTime();
        } else {
            mFocusTime = System.currentTimeMillis();
            // Posts the remaining delay. For example, losing focus 1000 ms after gaining it leaves
            // 2000 ms for the next post.
            AcgnApp.postDelayed(finishRunnable, mDelayTime);
        }
    }

    private void updateDelayTime() {
        // mFocusTime is 0 until focus is first gained, so losing focus before that does not
        // shorten the delay.
        if (mFocusTime != 0) {
            long lastFocusedDuration = System.currentTimeMillis() - mFocusTime;
            mDelayTime -= lastFocusedDuration;
        }
    }

    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            if (mNeedLogin) {
                Intent in = new Intent(MainActivity.this, MainLoginActivity.class);
                startActivity(in);
            } else {
                ActivityUtils.goToHomeActivity(MainActivity.this);
            }
            finish();
        }
    };
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.background: {
			processClick((HotBannerBean) v.getTag());
			break;
		}
		default:
			break;
		}
	}

	@Override
    public void finish() {
    	// Removes any pending countdown so it cannot open another screen after this one has
    	// finished.
    	AcgnApp.removeCallbacks(finishRunnable);
		super.finish();
    }

	private void processClick(HotBannerBean bean) {
		if (bean != null) {
			// 点击web
			if (bean.linkType == 1) {
				ActivityUtils.goToWebActivity(AcgnApp.getTopActivity(), bean.link, bean.subject);
			} else if (bean.linkType == 3) {// 点击帖子，跳转详情页
				ActivityUtils.gotoPostDetail(AcgnApp.getTopActivity(), bean.link,
						"discover");
			} else if (bean.linkType == 2) {//二次结创作品，跳转详情页
				ActivityUtils.goToWorksDetailActivity(AcgnApp.getTopActivity(), bean.link);
			} else if (bean.linkType == 4) {// 用户名
				ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), bean.link);
			}
		}
	}
	
}
