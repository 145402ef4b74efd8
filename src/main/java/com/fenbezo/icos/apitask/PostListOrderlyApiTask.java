/*
 * Loads one page of posts in two ordered steps. The first-step response gives a cursor and a list
 * of post ids, and these ids become the page's items. The second step fetches full posts and their
 * authors for whichever ids still lack data. When the id list itself came from cache, posts whose
 * content and author are both cached are filled from CacheUtils and left out of the second
 * request. Second-step responses are written both into the in-memory maps and back to the cache.
 * After all steps, onParseFinish fills each item from the maps and drops any item missing its
 * content or its author.
 */
package com.fenbezo.icos.apitask;

import com.fenbezo.icos.apitask.base.AbsOrderlyApiTask;
import com.fenbezo.icos.bean.CosListBean;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.CacheUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListOrderlyApiTask extends AbsOrderlyApiTask {

        /**
         * Post JSON is keyed by post id and author JSON by user id. Both maps are created only
         * when the first step yields at least one id, and the second step is only pushed in that
         * case, so its parsing can assume the maps exist.
         */
        private HashMap<String, JSONObject> mPostContents;
        private HashMap<String, JSONObject> mPostUsers;
        
        /**
         * Ids still to fetch. checkCache removes the ones fully served from cache, so this list
         * can end up shorter than mPostList.
         */
        private ArrayList<String> mPostIds;

        /**
         * The items returned as response data. It is the same list object as the response bean's
         * list, so removals in onParseFinish change the result.
         */
        private ArrayList<CosListItemBean> mPostList;
        
        /**
         * Records whether the id list came from cache. This decides whether second-step errors
         * fail the task.
         */
        private boolean isFirstStepLoadFromCache = true;

        public static final int STEP_GET_POST = 1;
        
        /**
         * Dispatches by the step number the base class passes: step 0 carries the id-list request,
         * and STEP_GET_POST carries the getPosts request.
         */
        protected void onStepParse(ArrayList<ApiRequest> reqs, int step) {
            LogUtils.d(TAG, "onStepParse() start step:" + step);
            switch (step) {
                case STEP_FIRST:
                    onFirstStepParse(reqs);
                    break;
                case STEP_GET_POST:
                    parsePostContent(reqs);
                    break;
            }
            LogUtils.d(TAG, "onStepParse() end step:" + step);
        }
        
        @Override
        protected void updateErrorCode(ArrayList<ApiRequest> reqs, int step) {
            // First-step errors always count. Later-step errors count only when the id list came
            // fresh from the network. With a cached id list, a failed getPosts is ignored, and
            // posts without cached data are simply dropped in onParseFinish.
            if (isUpdateErrorCode(step)) {
                super.updateErrorCode(reqs, step);
            }
        }

        private boolean isUpdateErrorCode(int step) {
            boolean need = false;
            if (step == STEP_FIRST) {
                need = true;
            } else if (!isFirstStepLoadFromCache) {
                need = true;
            }
            return need;
        }
        
        protected void onFirstStepParse(ArrayList<ApiRequest> reqs) {
            ApiRequest postIdListReq = reqs.get(0);
            initTaskData(postIdListReq.getResponseData());
            
            // The cache lookup runs only for a cached id list, so a list loaded from the network
            // always refetches every post.
            isFirstStepLoadFromCache = postIdListReq.isLoadFromCache();
            if (isFirstStepLoadFromCache) {
                checkCache();
            }

            // Example: if checkCache served every id, bulidIdsStr returns null and no second step
            // is pushed, so parsing goes straight to onParseFinish.
            String postIds = bulidIdsStr();
            if (!StringUtils.isBlank(postIds)) {
                pushGetPostsReq(postIds);
            }
        }

        private void initTaskData(String responseData) {
            initRepData(responseData);
            if (mPostList != null && mPostList.size() > 0) {
                mPostIds = new ArrayList<String>();
                for (CosListItemBean post : mPostList) {
                    mPostIds.add(post.id);
                }
                mPostContents = new HashMap<String, JSONObject>();
                mPostUsers = new HashMap<String, JSONObject>();
            }
        }

        /**
         * 原始数据的格式是 "{"nextCursor":"3345635","list":[{"postId":"2331"},...]}"
         * @param responseData
         */
        public void initRepData(String responseData) {
            // The bean is registered as response data before any parsing, so a blank or malformed
            // response still yields an empty list with no cursor, rather than no data.
            CosListBean rspData = new CosListBean();
            mPostList = new ArrayList<CosListItemBean>();
            rspData.list = mPostList;
            setRspData(rspData);
            
            if (!StringUtils.isBlank(responseData)) {
                try {
                    JSONObject repDataJo = new JSONObject(responseData);
                    rspData.nextCursor = repDataJo.optString("nextCursor");
                    
                    JSONArray postIdList = repDataJo.optJSONArray("list");
                    CosListItemBean post;
                    // A missing "list" array is treated as zero posts.
                    int length = (postIdList == null) ? 0 : postIdList.length();
                    for (int i = 0; i < length; i++) {
                        post = new CosListItemBean();
                        post.id = postIdList.optJSONObject(i).optString("postId");
                        mPostList.add(post);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 如果有缓存则跳过取这一条帖子的请求
         */
        private void checkCache() {
            if (mPostIds == null) {
                return;
            }
            // Walks by index because entries are removed in place, and i-- makes the element
            // shifted into slot i get checked next. Example: with ids ["1","2","3"] and only "2"
            // fully cached, it is removed at i=1, i drops to 0, and the next pass at 1 reads "3",
            // leaving ["1","3"].
            for (int i = 0; i < mPostIds.size(); i++) {
                String postId = mPostIds.get(i);
                JSONObject postCache = CacheUtils.getPostContent(postId);
                if (postCache != null) {
                    String userId = postCache.optString("userId");
                    JSONObject userInfo = CacheUtils.getUserInfo(userId);
                    // A post counts as cached only when its author is cached too. Otherwise it
                    // stays in the id list and both are fetched.
                    if (userInfo != null) {
                        mPostContents.put(postId, postCache);
                        mPostUsers.put(userId, userInfo);
                        mPostIds.remove(i);
                        i--;
                    }
                }
            }
        }

        /**
         * bulid 出“["1001","1002","1003"]"格式的字串
         * @return
         */
        private String bulidIdsStr() {
            // Returns null for no ids, which the caller's blank check treats as nothing to fetch.
            String s = null;
            if (mPostIds != null && mPostIds.size() != 0) {
                JSONArray ids = new JSONArray();
                for (String postId : mPostIds) {
                    ids.put(postId);
                }
                s = ids.toString();
            }
            return s;
        }
        
        private void pushGetPostsReq(String postIds) {
            ApiRequest getPostReq = new ApiRequest("/api/Post/getPosts");
            getPostReq.addParam("postIds", postIds);
            // Queued under STEP_GET_POST, so it is sent only after this first step's parsing
            // returns, and it runs in its own step task.
            pushRequest(getPostReq, STEP_GET_POST);
        }
        
        private void parsePostContent(ArrayList<ApiRequest> reqs) {
            ApiRequest postsReq = reqs.get(0);
            String postsJson = postsReq.getResponseData();
            if (!StringUtils.isBlank(postsJson)) {
                JSONObject posts;
                try {
                    LogUtils.d(TAG, "parsePostContent()");
                    posts = new JSONObject(postsJson);
                    updataPostUserCache(posts);
                    updatePostCache(posts);
                } catch (JSONException e) {
                    // A malformed body leaves the maps without these posts, so onParseFinish drops
                    // them from the list.
                    e.printStackTrace();
                }
            }
        }

        private void updataPostUserCache(JSONObject posts) {
            JSONArray userList = posts.optJSONArray("userList");
            if (userList != null) {
                int length = userList.length();
                JSONObject userInfo;
                String userId;
                for (int i = 0; i < length; i++) {
                    userInfo = userList.optJSONObject(i);
                    userId = userInfo.optString("userId");
                    // Each author goes both into the map for this parse and into the cache, so a
                    // later cached id list can skip fetching them.
                    mPostUsers.put(userId, userInfo);
                    CacheUtils.storeUserInfo(userId, userInfo);
                }
            }
        }

        private void updatePostCache(JSONObject posts) throws JSONException {
            JSONArray postList = posts.optJSONArray("postList");
            JSONArray statList = posts.optJSONArray("statList");
            if (postList != null) {
                // Stat fields are merged into each post object before it is stored, so the mapped
                // and cached copies both carry the counts.
                mergeToPostList(postList, statList);
                int postsLength = postList.length();
                JSONObject post;
                String postId;
                for (int i = 0; i < postsLength; i++) {
                    post = postList.optJSONObject(i);
                    postId = post.optString("postId");
                    mPostContents.put(postId, post);
                    CacheUtils.storePostContent(postId, post);
                }
            }
        }

        /**
         * For each post, scans statList linearly for the first entry with the same postId and
         * copies commentTotal, praiseTotal and isPraised onto the post. Posts with no matching
         * stat entry keep their own values.
         */
        private void mergeToPostList(JSONArray postList, JSONArray statList) throws JSONException {
            int postsLength = postList.length();
            int statLength = (statList == null) ? 0 : statList.length();
            JSONObject postItem;
            JSONObject statItem;
            String postId;
            for (int i = 0; i < postsLength; i++) {
                postItem = postList.optJSONObject(i);
                postId = postItem.optString("postId");
                for (int j = 0; j < statLength; j++) {
                    statItem = statList.optJSONObject(j);
                    if (postId.equals(statItem.optString("postId"))) {
                        copyField(postItem, statItem, "commentTotal", "praiseTotal", "isPraised");
                        break;
                    }
                }
            }
        }

        private void copyField(JSONObject des, JSONObject src, String... fieldNames)
                throws JSONException {
            Object field;
            for (String fieldName : fieldNames) {
                // A field absent from src comes back null from opt, and org.json's put with a null
                // value removes that key from des.
                field = src.opt(fieldName);
                des.put(fieldName, field);
            }
        }

        protected void onParseFinish() {
            LogUtils.d(TAG, "onParseFinish");
            if (mPostList != null && mPostList.size() != 0) {
                CosListItemBean post;
                // Same index walk with i-- as checkCache, so removing an item does not skip the
                // one after it.
                for (int i = 0; i < mPostList.size(); i++) {
                    post = mPostList.get(i);
                    if (!setPostInfo(post)) {
                        mPostList.remove(i);
                        i--;
                    }
                }
            }
        }

        private boolean setPostInfo(CosListItemBean postItem) {
            boolean has = false;
            // setPostContent must run before the author lookup because it is what sets
            // postItem.userId. An item whose content is found but whose author is missing gets its
            // content filled yet is still removed by the caller.
            JSONObject postContent = mPostContents.get(postItem.id);
            if (postContent != null) {
                setPostContent(postItem, postContent);
                JSONObject userInfo = mPostUsers.get(postItem.userId);
                if (userInfo != null) {
                    setPostUserInfo(postItem, userInfo);
                    has = true;
                }
            }
            return has;
        }

        /**
         * Missing keys fall back to opt defaults: an empty string, 0 or false. createTime is read
         * as an int.
         */
        public void setPostContent(CosListItemBean postItem, JSONObject postContent) {
            postItem.content = postContent.optString("content");
            postItem.createTime = postContent.optInt("createTime");
            postItem.imgNum = postContent.optInt("imgNum");
            postItem.imgUrl = postContent.optString("imgUrl");
            postItem.isHot = postContent.optBoolean("isHot");
            postItem.userId = postContent.optString("userId");
            postItem.worksId = postContent.optString("worksId");
            postItem.worksName = postContent.optString("worksName");
            postItem.commentTotal = postContent.optInt("commentTotal");
            postItem.praiseTotal = postContent.optInt("praiseTotal");
            postItem.isPraised = postContent.optBoolean("isPraised");
        }

        private void setPostUserInfo(CosListItemBean postItem, JSONObject userInfo) {
            postItem.userIcon = userInfo.optString("userIcon");
            postItem.userName = userInfo.optString("userName");
            postItem.vipLevel = userInfo.optInt("vipLevel");
        }
    }
