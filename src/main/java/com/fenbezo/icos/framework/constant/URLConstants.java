/*
 * Holds the server hosts and endpoint paths the app calls, and turns them into request URLs and
 * cache lifetimes. Most constants are paths relative to a host: getFullUrl prefixes them with the
 * production host, then translateUrl moves a full URL to the test host when the app is in its test
 * environment, and to a server named by the icos.server system property when that is set. A static
 * map, filled once when the class loads, gives some relative paths a cache lifetime in seconds.
 * getCacheExpiredTime reads that map and must be given the same relative path as its key.
 */
package com.fenbezo.icos.framework.constant;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.utils.StringUtils;

import java.util.HashMap;

public class URLConstants {

    /**
     * sub-domain name for publish;
     */
    private static final String SUB_DOMAIN_PUBLISH = "publish.";

    /**
     * The publish hosts are the base hosts with the publish. prefix. translateUrl swaps
     * DOMAIN_PRODUCT_ENV for DOMAIN_TEST_ENV inside the text, so publish.cosapp.example turns into
     * exactly DOMAIN_PUBLISH_TEST_ENV.
     */
    public static final String DOMAIN_PUBLISH_PRODUCT_ENV = SUB_DOMAIN_PUBLISH + "cosapp.example";
    public static final String DOMAIN_PUBLISH_TEST_ENV = SUB_DOMAIN_PUBLISH + "app.gtest.vendor.example";
    /**
     * getFullUrl always builds on this production host. The move to DOMAIN_TEST_ENV happens only
     * later in translateUrl, which replaces this text wherever it appears in the URL.
     */
    public static final String DOMAIN_PRODUCT_ENV = "cosapp.example";
    public static final String DOMAIN_TEST_ENV = "app.gtest.vendor.example";

    /********************************** start: album and publish *************************************/

    public static final String UPLOAD_IMG_URL = "https://publish.cosapp.example/publish/Upload/uploadImg";

    /********************************** end: album and publish *************************************/

    /********************************* start: user info **********************************************/
    public static final String VERIFY_TOKEN_URL = "https://cosapp.example/Api/User/check";

    /**
     * 根据id列表获取用户信息
     */
    public static final String GET_USERS = "/Api/User/getUsers";

    /**
     * 刷新Token
     */
    public static final String REFRESH_TOKEN= "/Api/User/refresh";
    
    /**
     * 登出成功
     */
    public static final String LOGOUT= "/api/User/logout";

    /**
     * 首页-发现-热门Cos
     */
    public static final String HOME_DISCOVER_HOT_COS = "/Api/Post/HotList";

    /**
     * 首页-发现-热门大触
     */
    public static final String HOME_DISCOVER_HOT_USER = "/Api/User/HotList";

    /**
     * 首页-发现-热门大触-更多
     */
    public static final String HOME_DISCOVER_HOT_USER_MORE = "/Api/User/moreHotList";
    
    /**
     * 首页-发现-关注的人
     */
    public static final String HOME_DISCOVER_FANS_ATTENTION = "/Api/Followuser/userList";
    
    /**
     * 首页-发现-关注人
     */
    public static final String HOME_DISCOVER_FANS_ADD = "/Api/Followuser/addFollow";
    
    /**
     * 首页-发现-取消关注人
     */
    public static final String HOME_DISCOVER_FANS_CANCEL = "/Api/Followuser/cancelFollow";
    
    /**
     * 首页-动态内容-登录-关注用户列表
     */
    public static final String HOME_FRIENDS_COSLIST = "/api/Post/friendsPostList";
    
    /**
     * 首页-动态内容-非登录-关注用户列表
     */
    public static final String HOME_PUBLIC_COSLIST = "/Api/Post/publicPostList";
    
    /**
     * 首页-我-我的用户信息
     */
    public static final String HOME_MINE_USERINFO = "/Api/User/myUserInfo";
    
    /**
     * 首页-个人主页-我的用户信息
     */
    public static final String HOME_MINE_USERINFO_OTHER = "/Api/User/getUserInfo";
    
    /**
     * 首页-个人主页-我的发布
     */
    public static final String HOME_PAGE_PULBISH = "/Api/Post/getPostListByUser";
    
    /**
     * 首页-个人主页-关于TA
     */
    public static final String HOME_PAGE_ABOUT_TA = "/Api/User/myList";
    
    /**
     * 首页-个人主页-我们是否为好友关系<br>
     *           1 -->我在他的粉丝中<br>
     *           2 -->他在我的关注中<br>
     *           3 -->我和他互相关注 <br>
     *           0 -->没有关系
     */
    public static final String HOME_PAGE_MYFRIEND = "/Api/Followuser/getStatus";
    
    /**
     * 首页-消息-点赞
     */
    public static final String HOME_MESSAGE_LIKEME = "/Api/Message/likeMe";
    
    /**
     * 首页-消息-评论
     */
    public static final String HOME_MESSAGE_COMMENT = "/Api/Message/commentsToMe";
    
    /**
     * 首页-消息-系统消息
     */
    public static final String HOME_MESSAGE_SYS = "/Api/Message/system";
    
    /**
     * 首页-消息-清空所以消息
     */
    public static final String HOME_MESSAGE_CLEAR = "/Api/Message/clearAll";
    
    /**
     * 发现-热门剧目<br>
     * 帖子列表<br>
     * 大触列表<br>
     */
    public static final String HOME_DISCOVER_HOT_BANNER = "/Api/Banners/popular";

    /********************************* end: user info **********************************************/

    /********************************* start: share 相关 **********************************************/

    /**
     * 首页-发现-热门剧目
     */
    public static final String HOME_DISCOVER_ACTIVITY = "/Api/Activity/getShowing";


    /**
     * Paths differ in casing (/api versus /Api), and cache lookups compare strings exactly. A key
     * must be passed as the constant itself, not a recased copy. This path is cached for one day.
     */
    public static final String WROKS_LIST = "/api/works/allworks";
    
    public static final String HOT_WROKS = "/api/works/hotWorks";
    
    public static final String WROKS_ROLE_LIST = "/api/Works/worksAllRoles";

    /**
     * 心愿饰演
     */
    public static final String HOT_ROLE_WISH_PLAY = "/Api/Works/wishPlay";

    /**
     * 泳装活动
     */
    public static final String GET_VOTE_LIST= "/api/Activity/getVoteList";

    /**
     * 点赞/参加投票
     */
    public static final String POST_VOTE= "/api/activity/vote";

    /**
     * 发布帖
     */
    public static final String ISSUE_POST = "/api/Post/addPost";

    /**
     * 删除帖子
     */
    public static final String DEL_POST = "/api/Post/delPost";
    /**
     * 帖子详情
     */
    public static final String POST_DETAIL = "/api/Post/postDetail";
    /**
     * 漫友点赞/帖子点赞
     */
    public static final String PRAISE = "/Api/Post/praise";
    /**
     * 作品相关.
     */
    public static final String WORKS_DETAIL = "/Api/Works/worksDetail";
    public static final String WORKS_HOT_ROLE_LIST = "/Api/Works/hotRoles";
    public static final String WORKS_POST_LIST = "/Api/Post/worksPostList";

    /********************************* end: share 相关** *************************************/


    /********************************* start: activity 相关 **********************************************/

    /**
     * 帖子帖子点赞列表.
     */
    public static final String POST_PRAISED_USERS = "/api/Post/praisedUsers";
    /**
     * 帖子评论
     */
    public static final String ADD_COMMENT = "/api/Post/addComment";
    /**
     * 帖子所有评论
     */
    public static final String COMMENT_LIST = "/api/Post/commentList";
    /**
     * 帖子所有子评论
     */
    public static final String COMMENT_SUB_LIST = "/api/Post/subCommentList";
    /**
     * 删除子评论
     */
    public static final String DEL_COMMENT = "/api/Post/delComment";
    /**
     * 积分版-cos女王
     */
    public static final String DAILY_RANK_POPULAR_COSER = "/Api/Dailyrank/popularCoser";
    /**
     * 积分版-点赞女王
     */
    public static final String DAILY_RANK_PRAISE_MASTER = "/Api/Dailyrank/praiseMaster";
    /**
     * 积分版-评论女王
     */
    public static final String DAILY_RANK_COMMENT_MASTER = "/Api/Dailyrank/commentMaster";
    /**
     * 积分版-Cos女王
     */
    public static final String DAILY_RANK_COS_MASTER = "/Api/Dailyrank/cosMaster";
    /**
     * 投票列表
     */
    public static final String GET_VOTES = "/api/Activity/getVoteList";
    /**
     * 点击投票点赞触发
     */
    public static final String DO_VOTE = "/api/activity/vote";

    /**
     * Cached for only two minutes in the static block below, while SEARCH_HOT_TAGS is kept for a
     * day.
     */
    public static final String ALL_LABEL = "/api/Post/allLabel";

    public static final String SEARCH_POST = "/Api/Search/post";

    public static final String SEARCH_USER = "/Api/Search/user";

    public static final String SEARCH_WORKS = "/Api/Search/works";

    /**
     *  联想词
     */
    public static final String ASSOCIATE_USER = "/Api/Search/userSuggestion";

    public static final String ASSOCIATE_WORKS = "/Api/Search/workSuggestion";

    public static final String SEARCH_HOT_TAGS = "/Api/Search/getTags";
    /**
     * 首页-发现-热门推荐用户
     */
    public static final String RECOM_USER_HOME_LIST = "/Api/Followuser/hotList";

    /**
     * 首页-发现-热门推荐作品<br>
     * 首页-推荐作品<br>
     */
    public static final String RECOM_WORKS_HOME_LIST = "/Api/Followwork/homeRssList";

    /**
     * 首页-发现-登录-热门作品<br>
     * 首页-登录-作品 (作品选中/剧目选中)<br>
     * 漫管-作品推荐id
     */
    public static final String RECOM_WORKS_LOGIN_LIST = "/Api/Followwork/loginRssList";

    /**
     * 首页-发现-非登录-热门推荐作品 <br>
     */
    public static final String RSS_WORKS_NORMAL_LIST = "/Api/Followwork/normalRssList";

    /**
     * * 我的关注作品
     */
    public static final String RSS_WORKS_USER_LIST = "/Api/Followwork/userRssList";

    /**
     * * 编辑用户信息 *.
     */
    public static final String EDITOR_USER_INFO = "/Api/User/editUserInfo";

    /**
     * * 获取推荐关注用户 *.
     */
    public static final String RECOMMEND_USERS_LIST = "/Api/Followuser/recommendList";

    /**
     * 添加关注作品 *.
     */
    public static final String ADD_RSS_WORKS = "/Api/Followwork/addRssWorks";

    /**
     * * 取消关注 *.
     */
    public static final String CANCEL_RSS_WORKS = "/Api/Followwork/cancelRssWorks";

    /**
     * * 关注人 *.
     */
    public static final String ADD_RECOMMEND_USERS = "/Api/Followuser/addFollow";

    /**
     * * 我的关注统计 *.
     */
    public static final String MY_RSS_WORKS_NUM = "/Api/Works/getStatistics";

    /**
     * Has no entry in the cache map, so getCacheExpiredTime returns -1 for it. USER_STATISTIC
     * below is cached for five minutes.
     */
    public static final String POST_STATISTICS ="/api/post/postStatistics";

    public static final String USER_STATISTIC = "/Api/User/getStatistics";

    /**
     * * 编辑作品 *.
     */
    public static final String EDIT_POST_WORKS = "/api/Post/editWorks";
    /**
     * 检测更新
     */
    public static final String CHECK_VERSION = "/Api/version/check";

    /**
     * * 帖子收藏接口 *.
     */
    public static final String COLLECTION_DO = "/Api/Collection/do";

    /**
     * * 帖子收藏列表接口 *.
     */
    public static final String COLLECTION_LIST = "/Api/Collection/getList";

    /**
     * * 是否收藏 *.
     */
    public static final String COLLECTION_IS_COLLECT = "/Api/Collection/isCollect";

    /**
     * Cached for five minutes, the same short lifetime as USER_STATISTIC.
     */
    public static final String COLLECTION_COUNT = "/Api/Collection/count";

    /**
     * * 活动页面展示 *.
     */
    public static final String ACTIVITY_DETAIL_LIST = "/Api/Activity/activityDetail";


    public static final String ACCOUNTS_CONFIG = "/Api/Config/operatorAccounts";

    /**
     * * 活动排行榜 *.
     */
    public static final String ACTIVITY_GET_ALL_LIST = "/Api/Activity/getAllList";

    /**
     * A local storage path, not a server path. It does not start with http, so getFullUrl would
     * treat it like an endpoint and prefix the host.
     */
    public static final String TEST_FILE_PATH = "/sdcard/idoc.icos/test1234567890";


    /********************************* end: activity 相关 *************************************/
    /**
     * 获取缓存过期时间
     */
    public static int getCacheExpiredTime(String urlConstant) {
        // -1 is the not-cached answer for a blank key or a path with no entry. The key must be the
        // relative path: getCacheExpiredTime(POST_DETAIL) gives 86400, but
        // getCacheExpiredTime(getFullUrl(POST_DETAIL)) gives -1.
        int result = -1;
        if(!StringUtils.isBlank(urlConstant)) {
            // Checking containsKey before get keeps a missing key from unboxing a null Integer
            // into the int result.
            if(sCacheExpiredTime.containsKey(urlConstant)) {
                result = sCacheExpiredTime.get(urlConstant);
            }
        }
        return result;
    }

    public static String getFullUrl(String urlConstant) {

        String result = "";
        if(StringUtils.isBlank(urlConstant)) {
            result = "";
        } else if(urlConstant.startsWith("http")) {
            result = urlConstant;
        } else {
            result = "https://" + DOMAIN_PRODUCT_ENV + urlConstant;
        }

        return result;
    }

    /**
     * Keyed by relative path string. Constants with equal text share one entry and one lifetime,
     * and only paths put in the static block have an entry.
     */
    private static HashMap<String, Integer> sCacheExpiredTime = new HashMap<String, Integer>();

    /**
     * Lifetimes are in seconds: 86400, 3600, 600, 300 and 120.
     */
    private static final Integer ONE_DAY_IN_SECONDS = new Integer(24 * 60 * 60);
    private static final Integer ONE_HOUR_IN_SECONDS = new Integer(60 * 60);
    private static final Integer TEN_MINUTES_IN_SECONDS = new Integer(10 * 60);
    private static final Integer FIVE_MINUTES_IN_SECONDS = new Integer(5 * 60);
    /**
     * These fields are declared above the static block. Java runs static initializers in textual
     * order, so the map and the lifetimes are already assigned when the block fills the map.
     */
    private static final Integer TWO_MINUTES_IN_SECONDS = new Integer(2 * 60);

    static {

        // 我的-刷新token 接口
        sCacheExpiredTime.put(URLConstants.REFRESH_TOKEN, ONE_DAY_IN_SECONDS);

        // 发现-推荐作品
        sCacheExpiredTime.put(URLConstants.RECOM_WORKS_LOGIN_LIST, ONE_DAY_IN_SECONDS);
        // 发现-推荐用户
        sCacheExpiredTime.put(URLConstants.RECOMMEND_USERS_LIST, ONE_DAY_IN_SECONDS);

        // 发现-帖子列表
        sCacheExpiredTime.put(URLConstants.HOME_FRIENDS_COSLIST, TEN_MINUTES_IN_SECONDS);
        // Logged-in and logged-out post lists share the ten-minute lifetime.
        sCacheExpiredTime.put(URLConstants.HOME_PUBLIC_COSLIST, TEN_MINUTES_IN_SECONDS);

        // Banner
        sCacheExpiredTime.put(URLConstants.HOME_DISCOVER_HOT_BANNER, ONE_HOUR_IN_SECONDS);
        // 热门Cos
        sCacheExpiredTime.put(URLConstants.HOME_DISCOVER_HOT_COS, ONE_HOUR_IN_SECONDS);
        // 热门漫友
        sCacheExpiredTime.put(URLConstants.HOME_DISCOVER_HOT_USER, ONE_HOUR_IN_SECONDS);

        // 我的统计数据(我关注的作品数量)
        sCacheExpiredTime.put(URLConstants.MY_RSS_WORKS_NUM, ONE_DAY_IN_SECONDS);
        // 用户统计数据(关注数，被关注数，被点赞数)
        sCacheExpiredTime.put(URLConstants.USER_STATISTIC, FIVE_MINUTES_IN_SECONDS);
        // 合集统计数据
        sCacheExpiredTime.put(URLConstants.COLLECTION_COUNT, FIVE_MINUTES_IN_SECONDS);

        // 帖子详情
        sCacheExpiredTime.put(URLConstants.POST_DETAIL, ONE_DAY_IN_SECONDS);
        // 每个剧目所有角色
        sCacheExpiredTime.put(URLConstants.WROKS_ROLE_LIST, ONE_DAY_IN_SECONDS);
        // 全部剧目
        sCacheExpiredTime.put(URLConstants.WROKS_LIST, ONE_DAY_IN_SECONDS);
        // 热门剧目
        sCacheExpiredTime.put(URLConstants.HOT_WROKS, ONE_DAY_IN_SECONDS);
        // 我的用户信息
        sCacheExpiredTime.put(URLConstants.HOME_MINE_USERINFO, ONE_DAY_IN_SECONDS);
        // 他的用户信息
        sCacheExpiredTime.put(URLConstants.HOME_MINE_USERINFO_OTHER, ONE_DAY_IN_SECONDS);
        // 我的发布
        sCacheExpiredTime.put(URLConstants.HOME_PAGE_PULBISH, ONE_HOUR_IN_SECONDS);
        // 关于TA(列表)
        sCacheExpiredTime.put(URLConstants.HOME_PAGE_ABOUT_TA, ONE_HOUR_IN_SECONDS);

        // 消息-点赞
        sCacheExpiredTime.put(URLConstants.HOME_MESSAGE_LIKEME, FIVE_MINUTES_IN_SECONDS);
        // 漫友评论
        sCacheExpiredTime.put(URLConstants.HOME_MESSAGE_COMMENT, FIVE_MINUTES_IN_SECONDS);

        // 检测更新
        sCacheExpiredTime.put(URLConstants.CHECK_VERSION, ONE_DAY_IN_SECONDS);
        // 分享的账号
        sCacheExpiredTime.put(URLConstants.ACCOUNTS_CONFIG, ONE_DAY_IN_SECONDS);

        // 漫友联想词
        sCacheExpiredTime.put(URLConstants.ASSOCIATE_USER, TWO_MINUTES_IN_SECONDS);
        // 作品联想词
        sCacheExpiredTime.put(URLConstants.ASSOCIATE_WORKS, TWO_MINUTES_IN_SECONDS);
        // 热门搜索
        sCacheExpiredTime.put(URLConstants.SEARCH_HOT_TAGS, ONE_DAY_IN_SECONDS);
        // 所有标签
        sCacheExpiredTime.put(URLConstants.ALL_LABEL, TWO_MINUTES_IN_SECONDS);
    }

    /**
     * Expects a full URL, as returned by getFullUrl. The test-host swap runs first, so a non-blank
     * icos.server override replaces the scheme and host whichever host the swap left.
     */
    public static String translateUrl(String url) {
        AcgnApp instance = AcgnApp.getInstance();
        if (instance.isTestEnv()) {
            url = url.replace(DOMAIN_PRODUCT_ENV, DOMAIN_TEST_ENV);
        }
        // 系统属性 icos.server（如 http://127.0.0.1:8080）替换所有自家服务器地址的协议和主机
        String server = System.getProperty("icos.server");
        if (!StringUtils.isBlank(server)) {
            url = url.replaceFirst("^https?://[^/]*", server);
        }
        return url;
    }

}
