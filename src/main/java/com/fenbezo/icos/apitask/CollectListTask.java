/*
 * Loads the user's collected posts in two steps and returns them as one CosListBean. The queued
 * request gives post ids and a next cursor; onParse then runs a second request for those posts'
 * details inside the same call and joins post, stat and user data to each id. The shared
 * mResposeData field carries the state, so initData must run before bulidIdsStr and parseContent.
 * A post that lacks any of the three kinds of data is dropped from the result, while the id order
 * is kept.
 */
package com.fenbezo.icos.apitask;

import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.CosListBean;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTaskExecutor;
import com.fenbezo.icos.framework.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectListTask extends BaseApiTask{

    private static final String TAG = "CollectListTask";
    private CosListBean mResposeData;

    public CollectListTask() {
        ApiRequest request = new ApiRequest("/Api/Collection/getList");
        pushRequest(request);
    }

    /**
     * Any exception is logged and answered with ERROR_PARSE, so no null or id-only list is passed
     * on as a success.
     */
    @Override
    public Response onParse(ArrayList<ApiRequest> reqs) {
        try {
            ApiRequest request = reqs.get(0);
            // A failure of the id request is passed on with its own code and message before
            // anything is parsed.
            if(request.getErrorCode()!= 0){
                return new Response(request.getErrorCode(),request.getErrorMsg());
            }
            initData(request.getResponseData());
            String idsJson = bulidIdsStr();
            ApiRequest contentRequest = new ApiRequest("/api/Post/getPosts");
            contentRequest.addParam("postIds",idsJson);
            ApiTaskExecutor.HttpWorker httpWorker = new ApiTaskExecutor.HttpWorker(contentRequest);
            // run() is called on the current thread, so the detail request has finished before its
            // error code is read on the next line.
            httpWorker.run();
            if(contentRequest.getErrorCode() != 0){
                return new Response(contentRequest.getErrorCode(),contentRequest.getErrorMsg());
            }
            parseContent(contentRequest.getResponseData());
        } catch (Exception e) {
            LogUtils.e(TAG,"", e);
            return new Response(ErrorCode.ERROR_PARSE, "");
        }
        return new Response(mResposeData);
    }

    /**
     * A missing "list" gives null here and the loop then throws, and so does an entry without
     * "postId"; onParse turns either into ERROR_PARSE. nextCursor falls back to the empty string
     * when absent.
     */
    private void initData(String responseData)throws JSONException{
        JSONObject dataObj = new JSONObject(responseData);
        JSONArray list = dataObj.optJSONArray("list");
        mResposeData = new CosListBean();
        mResposeData.nextCursor = dataObj.optString("nextCursor");
        mResposeData.list = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            CosListItemBean item = new CosListItemBean();
            item.id = list.getJSONObject(i).getString("postId");
            mResposeData.list.add(item);
        }
    }

    /**
     * Builds a JSON array string of the ids, for example ["12","34"]; an empty list gives "[]",
     * and that is still sent.
     */
    private String bulidIdsStr()throws JSONException{
        ArrayList<CosListItemBean> list = mResposeData.getList();
        JSONArray ids = new JSONArray();
        for(CosListItemBean cosItem : list){
            ids.put(cosItem.id);
        }
        return ids.toString();
    }

    /**
     * Each of the three arrays must exist, or getJSONArray throws and the whole parse fails. For
     * every id, the post, stat and user arrays are scanned in turn. The user is matched through
     * the userId taken from the post entry.
     */
    private void parseContent(String contentResponseData)throws JSONException{
        JSONObject data = new JSONObject(contentResponseData);
        JSONArray userList = data.getJSONArray("userList");
        JSONArray postList = data.getJSONArray("postList");
        JSONArray statList = data.getJSONArray("statList");
        ArrayList<CosListItemBean> idList = mResposeData.getList();
        ArrayList<CosListItemBean> resultList = new ArrayList<>();
        for(CosListItemBean idListItem : idList){
            String postId = idListItem.id;
            JSONObject postItem;
            JSONObject statItem;
            JSONObject userItem;
            boolean isFind = false;
            // The loop does not stop at a match, so if a postId appears twice, the last entry's
            // fields win.
            for(int i = 0; i<postList.length(); i++){
                postItem = postList.getJSONObject(i);
                if(postId.equals(postItem.optString("postId"))){
                    idListItem.content = postItem.optString("content");
                    idListItem.createTime = postItem.optInt("createTime");
                    idListItem.imgNum = postItem.optInt("imgNum");
                    idListItem.imgUrl = postItem.optString("imgUrl");
                    idListItem.isHot = postItem.optBoolean("isHot");
                    idListItem.userId = postItem.optString("userId");
                    idListItem.worksId = postItem.optString("worksId");
                    idListItem.worksName = postItem.optString("worksName");
                    isFind  = true;
                }
            }
            // With ids [a, b] and post data only for a, b is skipped here and the result holds
            // only a.
            if(!isFind){
                LogUtils.log(TAG,"no find post info!  postId:"+postId);
                continue;
            }
            isFind = false;
            for(int i = 0; i<statList.length(); i++){
                statItem = statList.getJSONObject(i);
                if(postId.equals(statItem.optString("postId"))){
                    idListItem.commentTotal = statItem.optInt("commentTotal");
                    idListItem.praiseTotal = (statItem.optInt("praiseTotal"));
                    idListItem.isPraised = statItem.optBoolean("isPraised");
                    isFind  = true;
                }
            }
            if(!isFind){
                LogUtils.log(TAG,"no find stat info!  postId:"+postId);
                continue;
            }
            isFind = false;
            for(int i = 0; i<userList.length(); i++){
                userItem = userList.getJSONObject(i);
                // userId comes from optString on the post entry, so it is never null here; a post
                // with no userId keeps it empty.
                if(idListItem.userId.equals(userItem.optString("userId"))){
                    idListItem.userIcon = userItem.optString("userIcon");
                    idListItem.userName = userItem.optString("userName");
                    idListItem.vipLevel = userItem.optInt("vipLevel");
                    isFind  = true;
                }
            }
            if(!isFind){
                LogUtils.log(TAG,"no find user info!  postId:"+postId);
                continue;
            }
            resultList.add(idListItem);
        }
        // The id-only list is replaced by the filtered one, which may be shorter or empty.
        mResposeData.list = resultList;
    }
}
