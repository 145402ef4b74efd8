/*
 * Fetches time-limited main-screen background entries from the server, caches them, and supplies a
 * bitmap for the entry that is currently valid. checkBackgroundFromNet sends the request. On a
 * zero error code, parseMessage stores the raw JSON in preferences and starts downloading every
 * image. Later, getBgInfo re-parses that cached JSON and returns the first entry whose start/end
 * window covers the current time. getBackground turns that entry into a bitmap from the image
 * cache, or falls back to the bundled start_page drawable. The preference key is the only state
 * the fetch path and the read path share, so getBgInfo returns null until a fetch has succeeded.
 */
package com.fenbezo.icos.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.HotBannerBean;
import com.fenbezo.icos.bean.HotBannerListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.BitmapUtil;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.util.ArrayList;

public class MainBgManager {

    /**
     * Preference key holding the last non-empty server JSON; parseMessage writes it and
     * getCachedData reads it.
     */
    private static final String MAIN_BG_INFO = "main_background_info";

    /**
     * 从服务器获取活动背景信息
     */
    public static void checkBackgroundFromNet() {
        SingleRequestTask task = new SingleRequestTask<HotBannerListBean>(HotBannerListBean.class) {

            @Override
            public Response onParse(ArrayList<ApiRequest> reqs) {
                // Only one request is pushed, so index 0 is the banner request. A non-zero error
                // code skips caching and keeps the previously cached JSON.
                ApiRequest singleRequest = reqs.get(0);
                int errorCode = singleRequest.getErrorCode();
                if (errorCode == 0) {
                    parseMessage(singleRequest.getResponseData());
                }
                return super.onParse(reqs);
            }

        };

        ApiRequest request = new ApiRequest("/Api/Banners/popular");
        // Asks for the banner list for position 2; the response is handled in onParse above.
        request.addParam("pos", "2");

        task.pushRequest(request);
        task.start();
    }

    /**
     * 处理服务器返回的jsonData，如果jsonData有效，则缓存该jsonData 并下载图片
     *
     * @param jsonData
     */
    public static void parseMessage(String jsonData) {
        // Any exception while parsing or caching is swallowed, which leaves the earlier cached
        // JSON in place.
        try {
            HotBannerListBean listBean = getInfoListFromJson(jsonData);
            // An empty list is not cached, so a response with no entries never overwrites an
            // earlier usable one.
            if (null != listBean && !listBean.list.isEmpty()) {
                PreferenceUtils.putString(MAIN_BG_INFO, jsonData);
                downloadBackgrounds(listBean.list);
            }
        } catch (Exception e) {
        }
    }

    private static HotBannerListBean getInfoListFromJson(String jsonData) {
        return JsonUtils.parseJson(jsonData, HotBannerListBean.class);
    }

    private static void downloadBackgrounds(ArrayList<HotBannerBean> infoList) {
        for (HotBannerBean backgroundInfo : infoList) {
            BitmapManager.downloadImage(backgroundInfo.imgUrl);
        }
    }

    /**
     * 获取背景对象,如果调用该方法时，有缓存数据，则直接从缓存获得；
     */
    public static HotBannerBean getBgInfo() {
        return getCachedData();
    }

    /**
     * 获取缓存数据，如果有缓存，且缓存有效，则返回可用bgInfo
     */
    private static HotBannerBean getCachedData() {
        String jsonStr = PreferenceUtils.getString(MAIN_BG_INFO);
        HotBannerBean bgBean = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            bgBean = getInfoFromJson(jsonStr);
        }

        return bgBean;
    }

    /**
     * 从jsonStr中解析出1个可用背景信息并返回
     *
     * @param jsonStr
     */
    private static HotBannerBean getInfoFromJson(String jsonStr) {
        HotBannerBean bgBean = null;
        HotBannerListBean infoList = getInfoListFromJson(jsonStr);
        // Entries are checked in server order and the first one inside its window wins. If none
        // is, null is returned and getBackground uses the default.
        for (HotBannerBean bean : infoList.list) {
            if (isValid(bean)) {
                bgBean = bean;
                break;
            }
        }

        return bgBean;
    }

    /**
     * 根据传入的bgBean获取bitmap
     *
     * @param bgBean 如果为null则获取默认背景
     * @return bitmap 如果为null则获取默认背景
     */
    public static Bitmap getBackground(HotBannerBean bgBean) {
        Bitmap bitmap = null;
        if (null != bgBean) {
            bitmap = getBitmap(bgBean);
        }
        if (null == bitmap) {
            bitmap = getDefaultBackground();
        }

        return bitmap;
    }

    /**
     * backgroundInfo是否有效（当前时间在startTime与endTime之间，单位为秒）
     *
     * @param backgroundInfo
     */
    private static boolean isValid(HotBannerBean backgroundInfo) {
        long curTimeMillis = System.currentTimeMillis();
        // Start and end are in seconds and are compared inclusively in milliseconds. With
        // startTime 100 and endTime 200, the entry is valid for clock values 100000 through
        // 200000.
        return backgroundInfo.startTime * 1000L <= curTimeMillis && curTimeMillis <= backgroundInfo.endTime * 1000L;
    }

    /**
     * 获取bitmap，如果缓存存在，则直接获取；否则返回null，然后执行异步下载，下次再获取.
     *
     * @param info
     */
    private static Bitmap getBitmap(HotBannerBean info) {
        // On a cache miss this returns null now and starts a download whose listener does nothing,
        // so the image only appears on a later call once it is cached.
        Bitmap background = BitmapManager.getFromCache(info.imgUrl);
        if (null == background) {
            // The listener is used for download only.
            BitmapManager.getFromNetAsync(new BitmapManager.BitmapLoadedListener() {

                @Override
                public void onGetBitmap(Bitmap bitmap) {
                }
            }, info.imgUrl);
        }

        return background;
    }

    /**
     * 获取默认背景
     */
    private static Bitmap getDefaultBackground() {
        return BitmapUtil.decodeResource(ViewUtils.getResources(), R.drawable.start_page);
    }
}
