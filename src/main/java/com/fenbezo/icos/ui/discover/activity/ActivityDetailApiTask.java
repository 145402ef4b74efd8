/*
 * Builds the activity detail list in two ordered steps. Step 0 parses the id list from the first
 * request. If that list came from cache, it fills the post, statistics and user maps from
 * CacheUtils. It then pushes a /api/Post/getPosts request for ids still lacking post data and a
 * /api/Activity/getVoteList request for ids lacking a vote state, both under STEP_GET_POST_INFO.
 * Step 1 dispatches each response by URL, merges statList into postList, fills the maps and stores
 * posts and users back to the cache. onParseFinish joins the maps, keyed by post id or user id,
 * into one ActivityDetailItemListBean in id-list order.
 */
package com.fenbezo.icos.ui.discover.activity;

import android.text.TextUtils;

import com.fenbezo.icos.apitask.base.AbsOrderlyApiTask;
import com.fenbezo.icos.bean.ActivityDetailIdListBean;
import com.fenbezo.icos.bean.ActivityDetailItemBean;
import com.fenbezo.icos.bean.ActivityDetailItemListBean;
import com.fenbezo.icos.bean.PostBaseInfoBean;
import com.fenbezo.icos.bean.PostIdBean;
import com.fenbezo.icos.bean.PostStatisticsItemBean;
import com.fenbezo.icos.bean.UserBasicInfoBean;
import com.fenbezo.icos.bean.VoteStateItemBean;
import com.fenbezo.icos.bean.VoteStateListBean;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.CacheUtils;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 获取活动详细数据的ApiTask
 *
 */
public class ActivityDetailApiTask extends AbsOrderlyApiTask {

    public static final int STEP_GET_POST_INFO = 1;     // 请求帖子数据

    private ActivityDetailIdListBean mIdListBean;       // 请求到的id列表
    private ArrayList<String> mPostIds = new ArrayList<String>();       // id列表数据，从上面的mIdListBean中提取出来
    /**
     * Each put into this map is paired with a put into mPostStatisticsInfoMap for the same postId,
     * so buildActivityList can read statistics for any post it finds here.
     */
    private HashMap<String, PostBaseInfoBean> mPostBaseInfoMap = new HashMap<>();       // 填充帖子信息用的数据，以postId为索引
    private HashMap<String, PostStatisticsItemBean> mPostStatisticsInfoMap = new HashMap<>();   // 填充帖子统计信息用的数据，以postId为索引
    private HashMap<String, UserBasicInfoBean> mUserBaseInfoMap = new HashMap<>();      // 填充帖子所属用户信息用的数据，以userId为索引
    /**
     * Keyed by the postId carried in each vote item; read by getNoCacheVoteList to pick ids to
     * request and by buildActivityList to fill vote fields.
     */
    private HashMap<String, VoteStateItemBean> mVoteStateMap = new HashMap<>();         // 填充活动投票信息

    @Override
    protected void onStepParse(ArrayList<ApiRequest> reqs, int step) {
        // Step 0 is the first batch, whose first request is the id list; step values other than 0
        // and STEP_GET_POST_INFO are ignored.
        switch (step) {
            // 获取ID列表
            case 0:
                parseFirstStep(reqs);
                break;

            case STEP_GET_POST_INFO:
                parseActivityItemListInfo(reqs);
                break;
        }
    }

    /**
     * 第一步请求的解析，包括ID列表的解析以及获取活动信息
     *
     * @param reqs
     */
    private void parseFirstStep(ArrayList<ApiRequest> reqs) {
        // Order matters: parseIdListData fills mPostIds, which the cache lookup and both no-cache
        // lists iterate; run the other way round, no ids would be found and no follow-up requests
        // pushed.
        parseIdListData(reqs);
        getActivityListData(reqs);
    }

    /**
     * ID列表的解析
     *
     * @param reqs
     */
    private void parseIdListData(ArrayList<ApiRequest> reqs) {
        // Assumes the id-list request is the first request of the step-0 batch.
        ApiRequest idRequest = reqs.get(0);
        String idJsonStr = idRequest.getResponseData();
        // An empty response leaves mIdListBean null and mPostIds empty, so no follow-up request is
        // pushed and buildActivityList returns an empty list.
        if (!TextUtils.isEmpty(idJsonStr)) {
            mIdListBean = (ActivityDetailIdListBean) JsonUtils.parseJson(idRequest.getResponseData(), ActivityDetailIdListBean.class);
            for (PostIdBean postIdBean : mIdListBean.list) {
                mPostIds.add(postIdBean.postId);
            }
        }
    }

    /**
     * 获取活动数据
     *
     * @param reqs
     */
    private void getActivityListData(ArrayList<ApiRequest> reqs) {
        // 如果ID列表是从缓存中获取的，则活动列表的其他数据也先从缓存中获取
        // 缓存中没有的数据再从网络上获取
        if (reqs.get(0).isLoadFromCache()) {
            // The network fetch below always runs afterwards, but it only asks for ids the cache
            // did not fill.
            getActivityDataFromCache();
        }

        getActivityDataFromNet();
    }

    /**
     * 从缓存中获取活动数据
     */
    private void getActivityDataFromCache() {
        getPostInfoFromCache();
        getVoteStateFromCache();
    }

    /**
     * 从缓存中获取帖子信息
     */
    private void getPostInfoFromCache() {
        for (int i = 0; i < mPostIds.size(); i++) {
            String postId = mPostIds.get(i);
            JSONObject postInfoJson = CacheUtils.getPostContent(postId);
            // A cached post is used only when its author's info is cached too; otherwise none of
            // its three entries is stored, and the id goes to the network request, which also asks
            // for userList.
            if (postInfoJson != null) {
                PostBaseInfoBean postBaseInfoBean = createPostBaseInfo(postInfoJson);
                JSONObject userInfoJson = CacheUtils.getUserInfo(postBaseInfoBean.userId);
                if (userInfoJson != null) {
                    mPostBaseInfoMap.put(postId, postBaseInfoBean);
                    mPostStatisticsInfoMap.put(postId, createPostStatisticsInfo(postInfoJson));
                    UserBasicInfoBean userBasicInfoBean = createBaseUserInfo(userInfoJson);
                    mUserBaseInfoMap.put(postBaseInfoBean.userId, userBasicInfoBean);
                }
            }
        }
    }

    /**
     * 根据json数据创建PostBaseInof数据
     *
     * @param postContent
     * @return
     */
    private PostBaseInfoBean createPostBaseInfo(JSONObject postContent) {
        PostBaseInfoBean post = new PostBaseInfoBean();
        // The opt getters return an empty string, 0 or false for missing keys, so partial JSON
        // yields default fields rather than an exception.
        post.content = postContent.optString("content");
        post.createTime = postContent.optLong("createTime");
        post.imgNum = postContent.optInt("imgNum");
        post.imgUrl = postContent.optString("imgUrl");
        post.isHot = postContent.optBoolean("isHot");
        post.userId = postContent.optString("userId");
        post.worksId = postContent.optString("worksId");
        post.worksName = postContent.optString("worksName");
        return post;
    }

    /**
     * 根据json数据创建PostStatisticsInfo数据
     *
     * @param postContent
     * @return
     */
    private PostStatisticsItemBean createPostStatisticsInfo(JSONObject postContent) {
        PostStatisticsItemBean statisticsBean = new PostStatisticsItemBean();
        statisticsBean.commentTotal = postContent.optInt("commentTotal");
        statisticsBean.praiseTotal = postContent.optInt("praiseTotal");
        statisticsBean.isPraised = postContent.optBoolean("isPraised");
        return statisticsBean;
    }

    /**
     * 根据json数据创建BaseUserInfo数据
     *
     * @param userInfoJson
     * @return
     */
    private UserBasicInfoBean createBaseUserInfo(JSONObject userInfoJson) {
        UserBasicInfoBean userInfo = new UserBasicInfoBean();
        userInfo.userId = userInfoJson.optString("userId");
        userInfo.userIcon = userInfoJson.optString("userIcon");
        userInfo.userName = userInfoJson.optString("userName");
        userInfo.vipLevel = userInfoJson.optInt("vipLevel");
        userInfo.sex = userInfoJson.optString("sex");
        return userInfo;
    }

    /**
     * 从缓存中获取投票信息
     */
    private void getVoteStateFromCache() {
    }

    /**
     * 开始网络请求来进行数据查找
     */
    private void getActivityDataFromNet() {
        getPostInfoFromNet();
        getVoteStateFromNet();
    }

    /**
     * 从网络中拉取帖子所包含的基本信息以及帖子统计信息
     */
    private void getPostInfoFromNet() {
        // Example: ids [a, b, c] where the cache filled only a gives one request for postIds
        // ["b","c"].
        ArrayList<String> noCachePostIdList = getNoCachePostIdList();
        if (!noCachePostIdList.isEmpty()) {
            pushRequest(
                    createPostInfoRequest(
                            noCachePostIdList,
                            "postList",
                            "statList",
                            "userList"
                    ),
                    STEP_GET_POST_INFO
            );
        }
    }

    /**
     * 从之前id列表中获取没有缓存数据的帖子id列表，用于网络请求
     *
     * @return
     */
    private ArrayList<String> getNoCachePostIdList() {
        ArrayList<String> noCacheList = new ArrayList<>();
        int size = mPostIds.size();
        for (int i = 0; i < size; i++) {
            String id = mPostIds.get(i);
            // A post is refetched if either its base info or its statistics is missing.
            if (mPostBaseInfoMap.get(id) == null
                    || mPostStatisticsInfoMap.get(id) == null) {
                noCacheList.add(id);
            }
        }
        return noCacheList;
    }

    /**
     * 从网络中拉取投票信息
     */
    private void getVoteStateFromNet() {
        ArrayList<String> noCacheVoteList = getNoCacheVoteList();
        if (!noCacheVoteList.isEmpty()) {
            pushRequest(
                    createVoteInfoRequest(noCacheVoteList),
                    STEP_GET_POST_INFO
            );
        }
    }

    /**
     * 创建请求投票数据的ApiRequest
     *
     * @param noCacheVoteList
     * @return
     */
    private ApiRequest createVoteInfoRequest(ArrayList<String> noCacheVoteList) {
        ApiRequest request = new ApiRequest("/api/Activity/getVoteList");
        // Post ids are sent as a JSON array string built by bulidStr.
        request.addParam("postIds", bulidStr(noCacheVoteList));
        return request;
    }

    /**
     * 根据id列表获取没有投票信息的id列表，用于网络请求
     *
     * @return
     */
    private ArrayList<String> getNoCacheVoteList() {
        ArrayList<String> noCacheList = new ArrayList<>();
        int size = mPostIds.size();
        for (int i = 0; i < size; i++) {
            String id = mPostIds.get(i);
            if (mVoteStateMap.get(id) == null) {
                noCacheList.add(id);
            }
        }
        return noCacheList;
    }

    /**
     * 创建拉取帖子信息的ApiRequest
     *
     * @param scopes 请求范围
     * @return
     */
    private ApiRequest createPostInfoRequest(ArrayList<String> idList, String... scopes) {
        String idArray = bulidStr(idList);
        // Blank only for an empty list; getPostInfoFromNet checks for that before calling.
        if (StringUtils.isBlank(idArray)) {
            return null;
        }

        ArrayList<String> scopeList = new ArrayList<String>();
        for (String scope : scopes) {
            scopeList.add(scope);
        }

        ApiRequest request = new ApiRequest("/api/Post/getPosts");
        request.addParam("postIds", idArray);
        // For the three scopes used here this sends rspFields as
        // ["postList","statList","userList"].
        request.addParam("rspFields", bulidStr(scopeList));
        return request;
    }

    /**
     * 解析帖子信息
     *
     * @param reqs
     */
    private void parseActivityItemListInfo(ArrayList<ApiRequest> reqs) {
        for (ApiRequest req : reqs) {
            // Both request types share step 1, so the URL constant decides which parser runs;
            // responses from any other URL are skipped.
            String reqUrl = req.getUrlConstant();
            String responseData = req.getResponseData();

            // 解析帖子信息
            if ("/api/Post/getPosts".equals(reqUrl)) {
                parsePostInfo(responseData);

                // 解析投票信息
            } else if ("/api/Activity/getVoteList".equals(reqUrl)) {
                parseVoteInfo(responseData);
            }
        }
    }

    /**
     * 解析网络返回的原始帖子信息
     *
     * @param responseData
     */
    private void parsePostInfo(String responseData) {
        // A blank response leaves all maps unchanged.
        if (StringUtils.isBlank(responseData)) {
             return;
        }

        try {
            JSONObject postJson = new JSONObject(responseData);
            updatePostInfo(postJson);
            updateUserBaseInfo(postJson);
        } catch (JSONException e) {
            // Malformed JSON is only logged; entries stored before the failure stay in the maps.
            e.printStackTrace();
        }
    }

    /**
     * 更新帖子信息
     *
     * @param posts
     */
    private void updatePostInfo(JSONObject posts) throws JSONException {
        // 获取帖子信息以及帖子的统计信息
        JSONArray postList = posts.optJSONArray("postList");
        JSONArray statList = posts.optJSONArray("statList");
        // Without postList nothing is stored; statList may be null and is handled in
        // mergeToPostList.
        if (postList == null) {
            return;
        }

        // 将统计信息合并到帖子信息中
        mergeToPostList(postList, statList);

        // 将获取到的数据存入映射表并缓存
        int postsLength = postList.length();
        // The merged statistics now sit inside each post object, so createPostStatisticsInfo reads
        // them from the same JSON, and the cached post carries them for a later
        // getPostInfoFromCache.
        for (int i = 0; i < postsLength; i++) {
            JSONObject post = postList.optJSONObject(i);
            String postId = post.optString("postId");
            mPostBaseInfoMap.put(postId, createPostBaseInfo(post));
            mPostStatisticsInfoMap.put(postId, createPostStatisticsInfo(post));
            // Posts are cached under their postId so that getPostInfoFromCache can find them on a
            // later cached load.
            CacheUtils.storePostContent(postId, post);
        }
    }


    /**
     * 整合帖子信息与帖子统计信息
     *
     * @param postList 帖子信息
     * @param statList 统计信息
     * @throws org.json.JSONException
     */
    private void mergeToPostList(JSONArray postList, JSONArray statList) throws JSONException {
        int postsLength = postList.length();
        // A missing statList is treated as empty, so posts keep whatever counts their own JSON
        // already has.
        int statLength = statList == null ? 0 : statList.length();
        for (int i = 0; i < postsLength; i++) {
            JSONObject postItem = postList.optJSONObject(i);
            String postId = postItem.optString("postId");
            // Linear search per post: for each post it scans statList until the first item with
            // the same postId, copies the three counters and stops; a post with postId "7" takes
            // commentTotal, praiseTotal and isPraised from the stat item whose postId is "7".
            for (int j = 0; j < statLength; j++) {
                JSONObject statItem = statList.optJSONObject(j);
                if (postId.equals(statItem.optString("postId"))) {
                    copyField(postItem, statItem,
                            "commentTotal",
                            "praiseTotal",
                            "isPraised"
                    );
                    break;
                }
            }
        }
    }

    /**
     * 复制字段，将从src中指定的域复制到des中
     *
     * @param des
     * @param src
     * @param fieldNames
     * @throws JSONException
     */
    private void copyField(JSONObject des, JSONObject src, String... fieldNames) throws JSONException {
        for (String fieldName : fieldNames) {
            // If src lacks the field, opt returns null, and org.json's put with a null value
            // removes that key from des, so later optInt reads 0.
            Object field = src.opt(fieldName);
            des.put(fieldName, field);
        }
    }

    /**
     * 获取一般用户信息
     *
     * @param userJson
     */
    private void updateUserBaseInfo(JSONObject userJson) {
        JSONArray userList = userJson.optJSONArray("userList");
        LogUtils.d("test", "updateUserBaseInfo.userLsit===" + userList);
        // A missing or empty userList adds no users; posts whose author is not already in the map
        // are then dropped in buildActivityList.
        if (userList == null || userList.length() == 0) {
            return;
        }

        int length = userList.length();
        for (int i = 0; i < length; i++) {
            JSONObject userInfo = userList.optJSONObject(i);
            String userId = userInfo.optString("userId");
            // Keyed by userId, so a duplicate user overwrites the earlier entry and the last one
            // wins; cached for later getPostInfoFromCache lookups.
            mUserBaseInfoMap.put(userId, createBaseUserInfo(userInfo));
            CacheUtils.storeUserInfo(userId, userInfo);
        }
    }

    /**
     * 解析投票数据
     *
     * @param responseData
     */
    private void parseVoteInfo(String responseData) {
        VoteStateListBean voteStateListBean = (VoteStateListBean) JsonUtils.parseJson(responseData, VoteStateListBean.class);
        // An empty response leaves the map unchanged.
        if (voteStateListBean == null || voteStateListBean.list == null) {
            return;
        }
        for (VoteStateItemBean voteBean : voteStateListBean.list) {
            // A duplicate postId in the response overwrites the earlier vote item.
            mVoteStateMap.put(voteBean.postId, voteBean);
        }
    }

    @Override
    protected void onParseFinish() {
        // Runs once the steps have been parsed; the merged list becomes the task's response data.
        setRspData(buildActivityList());
    }

    /**
     * 创建活动列表数据
     *
     * @return
     */
    private ActivityDetailItemListBean buildActivityList() {
        ActivityDetailItemListBean resultList = new ActivityDetailItemListBean();
        // An empty id-list response gives an empty list.
        if (mIdListBean == null) {
            resultList.list = new ArrayList<ActivityDetailItemBean>();
            return resultList;
        }
        // Paging cursor and header fields are copied from the id response unchanged.
        resultList.nextCursor = mIdListBean.nextCursor;
        resultList.imgUrl = mIdListBean.imgUrl;
        resultList.title = mIdListBean.title;
        resultList.postId = mIdListBean.postId;
        resultList.list = new ArrayList<ActivityDetailItemBean>();

        // The result follows id-list order, but posts without base info or without author info are
        // skipped; with ids [a, b] where only a has both, the list holds only a.
        for (PostIdBean idBean : mIdListBean.list) {
            ActivityDetailItemBean itemBean = new ActivityDetailItemBean();

            // 获取该活动对应的postId的基本信息
            PostBaseInfoBean postBaseInfoBean = mPostBaseInfoMap.get(idBean.postId);
            LogUtils.d("test", "buildActivityList.postBaseInfoBean===" + postBaseInfoBean);
            if (null == postBaseInfoBean) {
                continue;
            }

            // 获取该活动对应的用户的基本信息
            UserBasicInfoBean userBasicInfoBean = mUserBaseInfoMap.get(postBaseInfoBean.userId);
            LogUtils.d("test", "buildActivityList.userBasicInfoBean=" + userBasicInfoBean);
            if (null == userBasicInfoBean) {
                continue;
            }

            // The item id is the post id, which the view holder later sends when voting.
            itemBean.id = idBean.postId;

            // 加入该活动对应的帖子的基本信息
            fillPostBasicInfo(itemBean, postBaseInfoBean);

            // 加入用户的基本信息
            fillUserBasicInfo(itemBean, userBasicInfoBean);

            // 加入统计信息
            PostStatisticsItemBean statisticsItemBean = mPostStatisticsInfoMap.get(idBean.postId);
            // Non-null here because statistics are always stored together with the base info found
            // above.
            fillPostStatisInfo(itemBean, statisticsItemBean);

            // 加入投票信息
            VoteStateItemBean voteStateBean = mVoteStateMap.get(idBean.postId);
            // May be null when the vote response did not include this post; fillVoteState handles
            // that.
            fillVoteState(itemBean, voteStateBean);

            resultList.list.add(itemBean);
        }
        return resultList;
    }

    /**
     * 加入帖子信息
     *
     * @param itemBean
     * @param postBaseInfoBean
     */
    private void fillPostBasicInfo(ActivityDetailItemBean itemBean, PostBaseInfoBean postBaseInfoBean) {
        itemBean.userId = postBaseInfoBean.userId;
        itemBean.createTime = postBaseInfoBean.createTime;
        itemBean.imgUrl = postBaseInfoBean.imgUrl;
        itemBean.worksName = postBaseInfoBean.worksName;
        itemBean.worksId = postBaseInfoBean.worksId;
        itemBean.isHot = postBaseInfoBean.isHot;
        itemBean.content = postBaseInfoBean.content;
        itemBean.imgNum = postBaseInfoBean.imgNum;
    }

    /**
     * 加入帖子的统计信息
     *
     * @param itemBean
     * @param statisticsItemBean
     */
    private void fillPostStatisInfo(ActivityDetailItemBean itemBean, PostStatisticsItemBean statisticsItemBean) {
        itemBean.commentTotal = statisticsItemBean.commentTotal;
        itemBean.praiseTotal = statisticsItemBean.praiseTotal;
        itemBean.isPraised = statisticsItemBean.isPraised;
    }

    /**
     * 加入投票信息
     *
     * @param itemBean
     * @param voteStateBean
     */
    private void fillVoteState(ActivityDetailItemBean itemBean, VoteStateItemBean voteStateBean) {
        // A post missing from the vote response keeps the default vote fields.
        if (voteStateBean == null) {
            return;
        }
        itemBean.voteState = voteStateBean.voteState;
        itemBean.voteCount = voteStateBean.voteCount;
    }

    /**
     * 添加用户基本信息
     *
     * @param itemBean
     * @param basicInfoBean
     */
    private void fillUserBasicInfo(ActivityDetailItemBean itemBean, UserBasicInfoBean basicInfoBean) {
        // Overwrites the userId set by fillPostBasicInfo; the user was looked up by that same id.
        itemBean.userId = basicInfoBean.userId;
        itemBean.userIcon = basicInfoBean.userIcon;
        itemBean.userName = basicInfoBean.userName;
        itemBean.sex = basicInfoBean.sex;
        itemBean.vipLevel = basicInfoBean.vipLevel;
    }

    /**
     * 将String的ArrayList组装成JSONArray字符串
     *
     * @param Ids
     */
    private String bulidStr(ArrayList<String> Ids) {
        // Returns null rather than "[]" for a null or empty list; both request builders are only
        // reached with a non-empty list.
        if (Ids == null || Ids.size() == 0) {
            return null;
        }

        JSONArray ids = new JSONArray();
        for (String id : Ids) {
            ids.put(id);
        }
        // Example: ["12","34"] becomes the string ["12","34"] in JSON array form.
        return ids.toString();
    }
}
