/*
 * Login screen variant that, after a successful login, chooses between the recommendation flow and
 * the home screen. Instead of finishing at once, onLoginSuccess sends the works and user
 * statistics requests for the new user in one ApiTask. The parser sums both follow counts, and
 * swithActivity posts the navigation and finishes. A go_home click skips login, records "no_login"
 * and opens home.
 */
package com.fenbezo.icos.ui.login;

import android.os.Bundle;
import android.view.View;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.UserStatisticsBean;
import com.fenbezo.icos.bean.WorksStatisticsBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.ui.login.recommend.RecommendInfoManager;

import java.util.ArrayList;

public class MainLoginActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hidden at creation; the click case below still handles it if it becomes visible.
        findViewById(R.id.go_home).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_home:
                statisLoginSucceed("no_login");
                ActivityUtils.goToHomeActivity(this);
                finish();
                break;

            default:
                // The Weibo and QQ buttons fall through to LoginActivity.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onLoginSuccess() {
        // Does not call super, so the overlay stays up and no success event is recorded here; the
        // screen finishes in swithActivity instead.
        checkRecommendState();
    }

    private void checkRecommendState() {
        // Both requests go into one task so the parser sees their responses together.
        ApiTask apiTask = new ApiTask();

        ApiRequest worksStatisticsRequest = new ApiRequest("/Api/Works/getStatistics");
        // Reads the id that LoginManager stored just before it called loginSuccess.
        worksStatisticsRequest.addParam("userId", AccountManager.getUserId());
        worksStatisticsRequest.setRequestMethod(ApiRequest.METHOD_POST);
        apiTask.pushRequest(worksStatisticsRequest);

        ApiRequest userStatisticsRequest = new ApiRequest("/Api/User/getStatistics");
        userStatisticsRequest.addParam("userId", AccountManager.getUserId());
        userStatisticsRequest.setRequestMethod(ApiRequest.METHOD_POST);
        apiTask.pushRequest(userStatisticsRequest);

        apiTask.setParser(new ApiTask.IApiResponseParser() {
            @Override
            public Response onParse(ArrayList<ApiRequest> reqs) {
                boolean needRecommend = needRecommend(reqs);

                swithActivity(needRecommend);

                // No Response is produced; the outcome is consumed by swithActivity alone.
                return null;
            }
        });

        apiTask.start();
    }

    // Recommendations are shown when the user follows neither works nor users
    private boolean needRecommend(ArrayList<ApiRequest> reqs) {
        boolean needRecommend = false;

        int rssWorksNum = 0;
        int rssUserNum = 0;
        for (ApiRequest req : reqs) {
            if (req.isRequest("/Api/Works/getStatistics")) {
                // A response that fails to parse counts as zero follows.
                WorksStatisticsBean bean = JsonUtils.parseJson(req.getResponseData(), WorksStatisticsBean.class);
                if (bean == null) {
                    rssWorksNum = 0;
                } else {
                    rssWorksNum = bean.followedCount;
                }
            }

            if (req.isRequest("/Api/User/getStatistics")) {
                UserStatisticsBean bean = JsonUtils.parseJson(req.getResponseData(), UserStatisticsBean.class);
                if (bean == null) {
                    rssUserNum = 0;
                } else {
                    rssUserNum = bean.followedCount;
                }
            }
        }

        // For example, 0 works and 3 users gives 3, so home is shown; 0 and 0, or two unparsable
        // replies, give 0 and the recommendation screen.
        int rssNums = rssUserNum + rssWorksNum;
        needRecommend = rssNums == 0;

        return needRecommend;
    }

    private void swithActivity(final boolean needRecommend) {
        // The navigation is posted through AcgnApp rather than run inside the parser.
        AcgnApp.post(new Runnable() {
            @Override
            public void run() {
                if (needRecommend) {
                    ActivityUtils.goToRssWorksActivity(MainLoginActivity.this);
                } else {
                    // Recommendation data is cleared only on the home path.
                    RecommendInfoManager.clearRecommendData();
                    ActivityUtils.goToHomeActivity(MainLoginActivity.this);
                }
                finish();
            }
        });
    }
}
