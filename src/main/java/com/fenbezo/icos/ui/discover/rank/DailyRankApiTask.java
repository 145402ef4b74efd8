/*
 * Builds one daily ranking list by joining a score list with per-user profile and follow data in
 * two steps. Step 0 parses the score response into mRankScoreListBean and mUserIds, fills profiles
 * from the local cache when the response came from cache, and pushes user requests for ids still
 * missing data. Those responses, handled under STEP_GET_USER_INFO, fill mUserBaseInfoMap and
 * mFollowStateMap and store profiles in the cache. onParseFinish then merges the three into a
 * DailyRankListBean, using the task's tag, a ranking URL, to pick the score label.
 */
package com.fenbezo.icos.ui.discover.rank;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.AbsOrderlyApiTask;
import com.fenbezo.icos.bean.DailyRankBean;
import com.fenbezo.icos.bean.DailyRankListBean;
import com.fenbezo.icos.bean.DailyRankScoreBean;
import com.fenbezo.icos.bean.DailyRankScoreListBean;
import com.fenbezo.icos.bean.FollowStateBean;
import com.fenbezo.icos.bean.UserBasicInfoBean;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.CacheUtils;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyRankApiTask extends AbsOrderlyApiTask {
    /**
     * Step number under which the user requests are pushed and parsed; step 0 handles the score
     * list.
     */
    public static final int STEP_GET_USER_INFO = 1;

    /**
     * Parsed score list; stays null when the score response is empty.
     */
    private DailyRankScoreListBean mRankScoreListBean;

    /**
     * User ids in score-list order, the source for both missing-data lists.
     */
    private ArrayList<String> mUserIds = new ArrayList<>();

    /**
     * Profiles keyed by user id, filled from the cache and from "basicInfo" responses.
     */
    private HashMap<String, UserBasicInfoBean> mUserBaseInfoMap = new HashMap<>();
    /**
     * Follow state keyed by user id, filled from "additionalInfo" responses.
     */
    private HashMap<String, FollowStateBean> mFollowStateMap = new HashMap<>();

    @Override
    protected void onStepParse(ArrayList<ApiRequest> requests, int step) {
        switch (step) {
            case 0:
                // Order matters: the user ids must be collected before getUserListData decides
                // which ids need a request.
                parseTopListData(requests);
                getUserListData(requests);
                break;
            case STEP_GET_USER_INFO:
                parseUserListInfo(requests);
                break;
            default:
                break;
        }
    }

    private void parseTopListData(ArrayList<ApiRequest> requests) {
        // The score list is read from the first request of step 0.
        ApiRequest apiRequest = requests.get(0);
        String data = apiRequest.getResponseData();
        // With empty data nothing is parsed, mUserIds stays empty and so no user request is pushed
        // later.
        if (!TextUtils.isEmpty(data)) {
            mRankScoreListBean = (DailyRankScoreListBean) JsonUtils.parseJson(
                    apiRequest.getResponseData(), DailyRankScoreListBean.class);
            for (DailyRankScoreBean rankScoreBean : mRankScoreListBean.list) {
                mUserIds.add(rankScoreBean.userId);
            }
        }
    }

    private void getUserListData(ArrayList<ApiRequest> requests) {
        ApiRequest apiRequest = requests.get(0);
        // Cached profiles are looked up only for cache-loaded responses; the network path below
        // still runs and asks only for ids the cache did not cover.
        if (apiRequest.isLoadFromCache()) {
            getUserDataFromCache();
        }
        getUserDataFromNet();
    }

    private void getUserDataFromCache() {
        getUserBaseInfoFromCache();
        getUserFollowFromCache();
    }

    private void getUserBaseInfoFromCache() {
        for (int i = 0; i < mUserIds.size(); i++) {
            String user = mUserIds.get(i);
            // Ids with no cached entry stay out of the map, so getNoCacheUserIdList picks them up.
            JSONObject result = CacheUtils.getUserInfo(user);
            if (result != null) {
                mUserBaseInfoMap.put(user, createBaseUserInfo(result));
            }
        }
    }

    /**
     * Maps one user JSON object to a profile; missing keys give "" or 0 through the opt getters.
     */
    private UserBasicInfoBean createBaseUserInfo(JSONObject result) {
        UserBasicInfoBean basicInfoBean = new UserBasicInfoBean();
        basicInfoBean.userId = result.optString("userId");
        basicInfoBean.userIcon = result.optString("userIcon");
        basicInfoBean.userName = result.optString("userName");
        basicInfoBean.vipLevel = result.optInt("vipLevel");
        basicInfoBean.sex = result.optString("sex");
        return basicInfoBean;
    }

    private void getUserFollowFromCache() {
    }

    private void getUserDataFromNet() {
        getUserInfoFromNet();
        getFollowStateFromNet();
    }

    private void getUserInfoFromNet() {
        // Example: ids [a, b, c] with only b cached request ["a","c"]; with all three cached no
        // basic-info request is pushed.
        ArrayList<String> noCacheUer = getNoCacheUserIdList();
        if (!noCacheUer.isEmpty()) {
            pushRequest(createUserInfoRequest(noCacheUer, "basicInfo"), STEP_GET_USER_INFO);
        }

    }

    private void getFollowStateFromNet() {
        ArrayList<String> noCacheFollow = getNoCacheFollowList();
        if (!noCacheFollow.isEmpty()) {
            // The same endpoint serves follow data; only the requested field name differs,
            // "additionalInfo" instead of "basicInfo".
            pushRequest(createUserInfoRequest(noCacheFollow, "additionalInfo"), STEP_GET_USER_INFO);
        }
    }

    /**
     * Builds a getUsers request whose userIds and rspFields params are JSON array strings, for
     * example userIds ["a","c"] and rspFields ["basicInfo"]. Both callers pass only non-empty
     * lists.
     */
    private ApiRequest createUserInfoRequest(ArrayList<String> userids, String fieldText) {

        String userIds = bulidStr(userids);
        ApiRequest apiRequest = null;
        if (!StringUtils.isBlank(userIds)) {
            ArrayList<String> fields = new ArrayList<>();
            fields.add(fieldText);
            apiRequest = new ApiRequest("/Api/User/getUsers");
            apiRequest.addParam("userIds", userIds);
            apiRequest.addParam("rspFields", bulidStr(fields));
        }
        return apiRequest;
    }

    /**
     * Ids whose profile is still absent, in mUserIds order; a repeated id appears as often as it
     * does in mUserIds.
     */
    private ArrayList<String> getNoCacheUserIdList() {

        ArrayList<String> noCache = new ArrayList<>();
        int size = mUserIds.size();
        for (int i = 0; i < size; i++) {
            String id = mUserIds.get(i);
            if (mUserBaseInfoMap.get(id) == null) {
                noCache.add(id);
            }
        }
        return noCache;
    }

    private ArrayList<String> getNoCacheFollowList() {
        ArrayList<String> noCache = new ArrayList<>();
        int size = mUserIds.size();
        for (int i = 0; i < size; i++) {
            String id = mUserIds.get(i);
            if (mFollowStateMap.get(id) == null) {
                noCache.add(id);
            }
        }
        return noCache;
    }

    private void parseUserListInfo(ArrayList<ApiRequest> requests) {
        // Each response of this step is parsed the same way, so one response may carry basicInfo,
        // additionalInfo or both.
        for (ApiRequest apiRequest : requests) {
            parseUserInfo(apiRequest.getResponseData());
        }
    }

    private void parseUserInfo(String data) {
        // A blank response is skipped, leaving those users without data so they drop out of the
        // final list.
        if (StringUtils.isBlank(data)) {
            return;
        } else {
            try {
                JSONObject userData = new JSONObject(data);
                updateUserBaseInfo(userData);
                updateFollowState(userData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateUserBaseInfo(JSONObject userData) {
        JSONArray userList = userData.optJSONArray("basicInfo");
        LogUtils.d("test","updateUserBaseInfo.userLsit==="+userList);
        // A missing or empty array leaves the map unchanged.
        if (userList == null || userList.length() == 0) {
            return;
        }
        int length = userList.length();
        for (int i = 0; i < length; i++) {
            JSONObject result = userList.optJSONObject(i);
            String userId = result.optString("userId");
            mUserBaseInfoMap.put(userId, createBaseUserInfo(result));
            // Storing the raw object lets a later cache-loaded run rebuild the same profile
            // through createBaseUserInfo.
            CacheUtils.storeUserInfo(userId, result);
        }
    }

    private void updateFollowState(JSONObject userData) {
        JSONArray userList = userData.optJSONArray("additionalInfo");
        LogUtils.d("test","updateFollowState.userLsit==="+userList);
        if (userList == null || userList.length() == 0) {
            return;
        }
        int length = userList.length();
        for (int i = 0; i < length; i++) {
            JSONObject result = userList.optJSONObject(i);
            // Entries are keyed by the userId inside each object, not by position in the request.
            String userId = result.optString("userId");
            mFollowStateMap.put(userId, createFollowInfo(result));
        }
    }

    /**
     * Missing keys read as false or 0.
     */
    private FollowStateBean createFollowInfo(JSONObject result) {
        FollowStateBean followStateBean = new FollowStateBean();
        followStateBean.follow = result.optBoolean("follow");
        followStateBean.followed = result.optBoolean("followed");
        followStateBean.fansCount = result.optInt("fansCount");
        return followStateBean;
    }

    @Override
    protected void onParseFinish() {
        // The merged list becomes the task's response data.
        setRspData(buildDailyRankList());
    }

    private DailyRankListBean buildDailyRankList() {
        DailyRankListBean listBean = new DailyRankListBean();
        // An empty score-list response gives an empty list.
        if (mRankScoreListBean == null) {
            listBean.list = new ArrayList<>();
            return listBean;
        }
        // The cursor is copied unchanged, so paging follows the score list.
        listBean.nextCursor = mRankScoreListBean.nextCursor;
        listBean.list = new ArrayList<>();
        for (DailyRankScoreBean scoreBean : mRankScoreListBean.list) {
            DailyRankBean rankBean = new DailyRankBean();
            fillScore(rankBean, scoreBean);
            UserBasicInfoBean basicInfoBean = mUserBaseInfoMap.get(scoreBean.userId);
            FollowStateBean followStateBean = mFollowStateMap.get(scoreBean.userId);
            LogUtils.d("test", "buildDailyRankList.basicInfoBean===" + basicInfoBean + ", " +
                    "followStateBean=" + followStateBean);
            // An entry is kept only when both profile and follow state exist. Example: five scores
            // with follow data for four users give a list of four, while nextCursor still comes
            // from the score list.
            if (basicInfoBean != null && followStateBean != null) {
                fillUserBasicInfo(rankBean, basicInfoBean);
                fillFollowState(rankBean, followStateBean);
                listBean.list.add(rankBean);
            }
        }
        return listBean;
    }

    private void fillScore(DailyRankBean rankBean, DailyRankScoreBean scoreBean) {
        rankBean.scoreDes = getScoreDes(scoreBean);
    }

    private CharSequence getScoreDes(DailyRankScoreBean scoreBean) {
        // The tag is the ranking URL set by DailyRankListViewHelper; without a tag the score text
        // is empty.
        String tag = (String) getTag();
        CharSequence score;
        if (tag == null) {
            score = "";
        } else {
            String scoreDesStr = getScoreDesStr(tag);
            String totalScoreStr = scoreDesStr + scoreBean.score;
            SpannableString stringSpan = new SpannableString(totalScoreStr);
            score = stringSpan;
            // Only the score after the label is colored. Example: a label of length 3 and score
            // 120 make a 6-char string colored from index 3 to 6; SPAN_EXCLUSIVE_INCLUSIVE also
            // colors text later appended at the end.
            int start = scoreDesStr.length();
            int end = stringSpan.length();
            int color = ViewUtils.getColor(R.color.base_text_color_pink);
            stringSpan.setSpan(new ForegroundColorSpan(color), start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return score;
    }

    /**
     * Maps each of the four ranking URLs to its label string; any other URL gives an empty label,
     * so the whole text is the score.
     */
    private String getScoreDesStr(String url) {
        int res = -1;
        if (url.equals("/Api/Dailyrank/commentMaster")) {
            res = R.string.comment_score;
        } else if (url.equals("/Api/Dailyrank/cosMaster")) {
            res = R.string.cos_score;
        } else if (url.equals("/Api/Dailyrank/popularCoser")) {
            res = R.string.popular_score;
        } else if (url.equals("/Api/Dailyrank/praiseMaster")) {
            res = R.string.praise_score;
        }
        return res == -1 ? "" : ViewUtils.getString(res);
    }

    private void fillUserBasicInfo(DailyRankBean rankBean, UserBasicInfoBean basicInfoBean) {

        rankBean.userId = basicInfoBean.userId;
        rankBean.userIcon = basicInfoBean.userIcon;
        rankBean.userName = basicInfoBean.userName;
        rankBean.sex = basicInfoBean.sex;
        rankBean.vipLevel = basicInfoBean.vipLevel;
    }

    private void fillFollowState(DailyRankBean rankBean, FollowStateBean followStateBean) {
        rankBean.follow = followStateBean.follow;
        rankBean.followed = followStateBean.followed;
        rankBean.fansCount = followStateBean.fansCount;
    }

    /**
     * Joins strings as a JSON array string, for example ["a","b"]; null or empty input returns
     * null.
     */
    private String bulidStr(ArrayList<String> strs) {
        if (strs == null || strs.size() == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String str : strs) {
            array.put(str);
        }
        return array.toString();
    }
}
