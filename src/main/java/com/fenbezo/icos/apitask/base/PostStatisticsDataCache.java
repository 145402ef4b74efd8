/*
 * Keeps a process-wide static map of per-post statistics (comment count, praise count, praised
 * flag and whether the post still exists), keyed by post id. The map is filled from fresh network
 * list responses and from single actions such as praise, comment and delete. When a list is read
 * from a local cache, checkCachePostListOnParse copies the current statistics onto its items and
 * drops items marked as deleted. For ids not yet known, it makes a blocking POST to fetch them and
 * then fills the list again. obtainCacheItem creates missing entries, while getCacheItemByPostId
 * lets callers change only entries that already exist. A separate flag records a sent post so the
 * own home page list is refreshed once.
 */
package com.fenbezo.icos.apitask.base;

import android.util.SparseArray;

import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.bean.PostStatisticsItemBean;
import com.fenbezo.icos.bean.PostStatisticsListBean;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTaskExecutor;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.login.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 话题统计数据缓存
 * 统计数据指: 评论总数，赞，是否被赞，本身是否存在
 */
public class PostStatisticsDataCache {
    private static final String TAG = "PostStatisticsDataCache";

    /**
     * Keyed by the hash of the trimmed post id. Every lookup and change of the array locks on it.
     */
    private static SparseArray<PostStatisticsItemBean> sCache = new SparseArray<>();
    private static boolean sSendPostSign = false;
    /**
     * Set by onSendPost and cleared by the first isNeedRefreshHomePagePostList call made with the
     * logged-in user's id, so only one caller sees true for each sent post.
     */
    private static boolean sIsNeedRefreshOwnPagePostList = false;

    /**
     * 缓存数据不可用时，检查数据从网络获取
     * 网络请求同步执行，不要在主线程调用
     */
    public static void checkCachePostListOnParse(List<CosListItemBean> postCacheList) {

        // A null or empty list returns at once, before any network request is made.
        if (postCacheList == null || postCacheList.size() == 0) {
            return; // no need to check
        }
        LogUtils.d(TAG, "checkCachePostListOnParse()");
        // The first pass fills the items already cached and collects the remaining ids as a JSON
        // array string, or returns null when none are missing.
        String noCachePostIdsJson = checkPostCacheList(postCacheList);

        if (!StringUtils.isBlank(noCachePostIdsJson)) {
            List<PostStatisticsItemBean> statisList = loadPostStatisListFromNet(noCachePostIdsJson);

            if (statisList != null && statisList.size() != 0) {
                putToCache(statisList);
            } else {
                // When the fetch fails or comes back empty, the list keeps whatever the first pass
                // did to it.
                return; // filter failed
            }
            // checked again for the data from net
            checkPostCacheList(postCacheList);
        }
    }

    /**
     * @return <code>noCachePostIds </code>not null if some postid of <code>postCacheList</code> need to load from net.
     * null if all postids from <code>postCacheList</code> of the data not need to load from net.
     */
    public static String checkPostCacheList(List<CosListItemBean> postCacheList) {

        String noCachePostIdsJson = null;
        if (postCacheList == null || postCacheList.size() == 0) {
            return noCachePostIdsJson; // no need to check
        }
        LogUtils.d(TAG, "checkPostCacheList()");
        JSONArray noCachePostIds = new JSONArray();

        // The loop uses an index so that a removal can step back with i--. Removing index 1 of
        // [A,B,C] shifts C into index 1, and i-- followed by i++ revisits that index so C is not
        // skipped.
        for (int i = 0; i < postCacheList.size(); i++) {
            CosListItemBean postItemBean = postCacheList.get(i);

            PostStatisticsItemBean cacheBean = getCacheItemByPostId(postItemBean.id);
            if (cacheBean == null) {
                noCachePostIds.put(postItemBean.id);
            } else {

                // An entry with isPostExist false, as set by onPostDel, causes the item to be
                // removed from the caller's own list.
                if (cacheBean.isPostExist) {
                    postItemBean.commentTotal = cacheBean.commentTotal;
                    postItemBean.praiseTotal = cacheBean.praiseTotal;
                    postItemBean.isPraised = cacheBean.isPraised;
                } else {
                    postCacheList.remove(postItemBean);
                    i--;
                }
            }
        }
        // The method returns null rather than "[]" when nothing is missing, which is why the
        // caller tests the result with isBlank.
        if (noCachePostIds.length() > 0) {
            noCachePostIdsJson = noCachePostIds.toString();
        }
        return noCachePostIdsJson;

    }

    /**
     * @return null if get invalid data from net.
     */
    private static List<PostStatisticsItemBean> loadPostStatisListFromNet(String noCachePostIdsJson) {
        ApiRequest request = new ApiRequest("/api/post/postStatistics");
        request.setRequestMethod(ApiRequest.METHOD_POST);
        request.addParam("postIds", noCachePostIdsJson);
        ApiTaskExecutor.HttpWorker httpWorker = new ApiTaskExecutor.HttpWorker(request);
        // The request runs synchronously on the calling thread through HttpWorker.run(), so the
        // error code and response are ready on the next line.
        httpWorker.run();

        ArrayList<PostStatisticsItemBean> list = null;
        // Any non-zero error code yields null, and the caller treats null and empty alike.
        if (request.getErrorCode() != 0) {
            list = null;
        } else {
            PostStatisticsListBean statisListData = JsonUtils.parseJson(
                    request.getResponseData(), PostStatisticsListBean.class);
            list = statisListData.list;
        }
        return list;
    }

    /**
     * if postId already exist ,it will substitute the old one
     */
    private static void putToCache(List<PostStatisticsItemBean> statisList) {

        synchronized (sCache) {
            for (PostStatisticsItemBean statisItem : statisList) {
                int cacheKey = getCacheKey(statisItem.postId);
                // An existing entry with the same trimmed-id hash is replaced by the new bean
                // object, not merged into it.
                sCache.put(cacheKey, statisItem);
            }
            LogUtils.d(TAG, "putToCache()  cache size:" + sCache.size());
        }
    }

    public static void updatePostStatisticsCache(List<CosListItemBean> postListFromNet) {
        if (postListFromNet == null || postListFromNet.size() == 0) {
            return;
        }

        // Holding the lock across the whole loop means other cache users see either none or all of
        // this list's updates.
        synchronized (sCache) {

            LogUtils.d(TAG, "updatePostStatisticsCache() start  size:" + sCache.size());
            for (CosListItemBean item : postListFromNet) {
                updatePostStatisticsCache(item.id, item.commentTotal, item.praiseTotal, item.isPraised);
            }
            LogUtils.d(TAG, "updatePostStatisticsCache() end  size:" + sCache.size());
        }
    }

    /**
     * The caller must hold the sCache lock, because obtainCacheItem does a get followed by a put
     * without locking. A blank id is skipped.
     */
    private static void updatePostStatisticsCache(String postId, int commentTotal, int praiseTotal, boolean isPraised) {
        if (StringUtils.isBlank(postId)) {
            return;
        }
        PostStatisticsItemBean itemBean = obtainCacheItem(postId);
        // A post that appears in a fresh list is marked as existing, which undoes an earlier
        // onPostDel for the same id.
        itemBean.isPostExist = true;
        itemBean.commentTotal = commentTotal;
        itemBean.praiseTotal = praiseTotal;
        itemBean.isPraised = isPraised;

    }

    public static void updateCommentTotal(String postId, int commentTotal) {
        if (StringUtils.isBlank(postId)) {
            return;
        }
        synchronized (sCache) {
            LogUtils.d(TAG, "updateCommentTotal()");
            // Only an entry that already exists is changed, and unknown ids are ignored. In
            // contrast, updatePostStatisticsCache and onPostDel create entries.
            PostStatisticsItemBean itemBean = getCacheItemByPostId(postId);
            if (itemBean != null) {
                itemBean.commentTotal = commentTotal;
            }
        }
    }

    public static void updatePraise(String postId, int praiseTotal, boolean isPraised) {
        if (StringUtils.isBlank(postId)) {
            return;
        }
        synchronized (sCache) {
            LogUtils.d(TAG, "updatePraise()");
            PostStatisticsItemBean itemBean = getCacheItemByPostId(postId);
            if (itemBean != null) {
                itemBean.praiseTotal = praiseTotal;
                itemBean.isPraised = isPraised;
            }
        }
    }

    /**
     * 评论总数增减，结果不小于0
     */
    public static void addCommentTotal(String postId, int addNum) {
        if (StringUtils.isBlank(postId)) {
            return;
        }
        synchronized (sCache) {
            LogUtils.d(TAG, "addCommentTotal() addNum : " + addNum);
            PostStatisticsItemBean itemBean = getCacheItemByPostId(postId);
            if (itemBean != null) {
                // The count is clamped after adding. For example, commentTotal 0 with addNum -1
                // gives -1, which is then set to 0.
                itemBean.commentTotal += (addNum);
                if (itemBean.commentTotal < 0) {
                    itemBean.commentTotal = 0;
                }
            }
        }
    }

    public static void onPostDel(String postId) {
        if (StringUtils.isBlank(postId)) {
            return;
        }
        synchronized (sCache) {
            LogUtils.d(TAG, "onPostDel()");
            // obtainCacheItem records the deletion even for a post never cached, so
            // checkPostCacheList drops that post from later cached lists.
            PostStatisticsItemBean itemBean = obtainCacheItem(postId);
            itemBean.isPostExist = false;
        }
    }

    public static void onSendPost() {
        sSendPostSign = true;
        sIsNeedRefreshOwnPagePostList = true;
    }

    public static boolean isNeedRefreshHomePagePostList(String userId) {
        boolean result = false;
        // A call made for another user's id leaves the flag set for a later matching call.
        if (AccountManager.getUserId().equals(userId) && sIsNeedRefreshOwnPagePostList) {
            sIsNeedRefreshOwnPagePostList = false;
            result = true;
        }
        return result;
    }

    private static PostStatisticsItemBean getCacheItemByPostId(String postId) {
        int cacheKey = getCacheKey(postId);
        // The lock is reentrant, so callers that already hold sCache can call this method.
        synchronized (sCache) {
            return sCache.get(cacheKey);
        }
    }

    public static void clear() {
        synchronized (sCache) {
            sCache.clear();
        }
    }

    /**
     * This method does not lock by itself. Every caller shown (updatePostStatisticsCache and
     * onPostDel) holds the sCache lock around it.
     */
    private static PostStatisticsItemBean obtainCacheItem(String postId) {
        int cacheKey = getCacheKey(postId);
        PostStatisticsItemBean itemBean = sCache.get(cacheKey);
        if (itemBean == null) {
            itemBean = new PostStatisticsItemBean();
            itemBean.postId = postId;
            sCache.put(cacheKey, itemBean);
        }
        return itemBean;
    }

    private static int getCacheKey(String postId) {
        // The id is trimmed before hashing, so " 12 " and "12" share one entry.
        return postId.trim().hashCode();

    }
}
