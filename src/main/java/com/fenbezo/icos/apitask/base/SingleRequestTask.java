/*
 * Turns the first request's response into a Response: the raw response string when no bean class
 * is set, otherwise a bean parsed from JSON. Parsed beans are then routed to
 * PostStatisticsDataCache. Beans loaded from local cache have their post statistics filled from
 * it, while network results update it according to bean type or request path. The task's mTag is
 * passed into the Response and, for comment deletion, read as a Boolean.
 */
package com.fenbezo.icos.apitask.base;

import com.fenbezo.icos.bean.CommentListBean;
import com.fenbezo.icos.bean.CosListBean;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.bean.PraiseResultBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleRequestTask<T> extends BaseApiTask {

    private static final String TAG = "SingleReqestTask";
    /**
     * When this is null, the response is passed through unparsed and the statistics cache is not
     * touched.
     */
    private Class mJsonDataBeanClazz;

    public SingleRequestTask() {
    }

    public SingleRequestTask(Class jsonDataBeanClazz) {
        mJsonDataBeanClazz = jsonDataBeanClazz;
    }

    @Override
    public Response onParse(ArrayList<ApiRequest> reqs) {
        // Only the first request is read, so the task assumes a single request.
        ApiRequest singleRequest = reqs.get(0);
        Object dataBean = null;
        int errorCode = singleRequest.getErrorCode();
        // On error, dataBean stays null, but the error code and message are still returned.
        if (errorCode == 0) {
            if (mJsonDataBeanClazz == null) {
                dataBean = singleRequest.getResponseData();
            } else {
                dataBean = JsonUtils.parseJson(singleRequest.getResponseData(), mJsonDataBeanClazz);
                // For cached data, this path may block on a network request inside
                // checkCachePostListOnParse.
                if (singleRequest.isLoadFromCache()) {
                    // 缓存情况下，从缓存回填统计数据
                    checkDataByPostStatisCache(dataBean);
                } else {
                    //更新统计数据
                    updatePostStatisCache(dataBean, singleRequest);
                }
            }
        }
        return new Response<>(errorCode, singleRequest.getErrorMsg(), dataBean, mTag);
    }

    private void checkDataByPostStatisCache(Object dataBean) {
        // Only CosListBean lists are filled from the cache, and their items may be removed. Other
        // bean types are left unchanged.
        if (dataBean instanceof CosListBean) {
            //缓存情况下，从缓存回填统计数据
            List<CosListItemBean> postList = ((CosListBean)dataBean).getList();
            PostStatisticsDataCache.checkCachePostListOnParse(postList);
        }
    }

    private void updatePostStatisCache(Object dataFromNet, ApiRequest request) {
        if (!request.isLoadFromCache()) {
            // The type checks come before the path checks, so a bean of one of these types is
            // handled by its type whatever the request path.
            if (dataFromNet instanceof CosListBean) {
                //更新统计数据
                List<CosListItemBean> postList = ((CosListBean)dataFromNet).getList();
                PostStatisticsDataCache.updatePostStatisticsCache(postList);
            } else if (dataFromNet instanceof PraiseResultBean) {
                PraiseResultBean praiseResult = (PraiseResultBean)dataFromNet;
                PostStatisticsDataCache.updatePraise(praiseResult.postId,
                        praiseResult.praiseTotal, praiseResult.isPraised);
            } else if (dataFromNet instanceof CommentListBean) {
                CommentListBean commentListBean = (CommentListBean) dataFromNet;
                // The post id comes from the request parameters, because CommentListBean carries
                // only the total.
                String postId = request.getParam("postId");
                PostStatisticsDataCache.updateCommentTotal(postId, commentListBean.total);
            } else if (request.isRequest("/api/Post/addComment")) {
                //send comment local add commentTotal
                //Determine whether the first comment is sent
                String commentId = request.getParam("commentId");
                // A blank commentId is treated as a top-level comment. Replies leave the post's
                // comment count unchanged.
                boolean isFristLevelCommentSend = StringUtils.isBlank(commentId);
                if (isFristLevelCommentSend) {
                    PostStatisticsDataCache.addCommentTotal(request.getParam("postId"), 1);
                }
            } else if (request.isRequest("/api/Post/delComment")) {
                //delete comment local commentTotal -1
                //Determine whether the first comment is dele
                boolean isDelFristLevelComment = false;
                // Only a Boolean tag of true lowers the count. A null tag or any other tag leaves
                // it as it is.
                if (mTag != null && (mTag instanceof Boolean)) {
                    isDelFristLevelComment = (Boolean) mTag;
                }

                if (isDelFristLevelComment) {
                    PostStatisticsDataCache.addCommentTotal(request.getParam("postId"), -1);
                }
            } else if (request.isRequest("/api/Post/delPost")) {
                String postId = request.getParam("postId");
                PostStatisticsDataCache.onPostDel(postId);
            } else if (request.isRequest("/api/Post/addPost")) {
                //send post without local add
                PostStatisticsDataCache.onSendPost();
            }
        }
    }

}
