package com.fenbezo.icos.ui;

import java.util.HashMap;

/**
 * MainFactory compares these values with equals, so each value must stay unique. Renaming a value
 * changes which helper is built.
 */
public class ViewType {

    /** 我等你 - 首页 */
    public static final String HOME_FRIENDS_COS_LIST = "homeFriendsCosList";
    /** 公开COS - 首页 */
    public static final String HOME_PUBLIC_COS_LIST = "homePublicCosList";
    /** 我 - 首页 */
    public static final String HOME_MINE = "homeMine";
    /** COS热点 - 首页 */
    public static final String HOME_DISCOVER = "homeDiscover";
    /** 评论 - 首页 */
    public static final String MSG_COMMENT_LIST = "commentMesssageList";
    /** 赞 - 首页 */
    public static final String MSG_PRAISE_LIST = "praiseMessageCosList";
    /** 系统 - 首页 */
    public static final String MSG_SYS_LIST = "sysMessageCosList";

    /** 设置 - 更新 */
    public static final String SETTING_UPDATE = "settingUpdate";

    /** 作品 - 热门角色 */
    public static final String WOEKS_DETAIL_HOT_ROLES = "worksDetailHotRoles";
    /** 作品 - 关联COS(帖子列表) */
    public static final String WORKS_DETAIL_COS_LIST = "worksDetailCosList";

    /** 登录 - 关注 */
    public static final String LOGIN_ATTENTION = "loginAttention";
    /** 登录 - 引导关注 */
    public static final String LOGIN_GUIDE_ATTENTION = "loginGuideAttention";

    /** 发现- 粉丝 */
    public static final String DISCOVER_FANS = "discoverFans";
    /** 发现- 关注 */
    public static final String DISCOVER_ATTENTION = "discoverAttention";

    /** 发现- 热门COS */
    public static final String DISCOVER_HOT_COS = "discoverHotCos";
    /** 发现- 热门用户 */
    public static final String DISCOVER_HOT_USER = "discoverHotUser";

    /**
     * Shares HotCosGridHelper with DISCOVER_HOT_COS.
     */
    public static final String DISCOVER_HOT_BEST = "discoverHotBest";

    /** 搜索- 用户 */
    public static final String SEARCH_USER = "searchUser";

    /** 搜索- 作品 */
    public static final String SEARCH_WORKS = "searchWorks";

    /** 搜索- 帖子 */
    public static final String SEARCH_POST = "searchPost";

    /** 我的界面 - 顶部的属性和头像 */
    public static final String MINE_PAGE_HEADER = "minePageHeader";

    /** 我的首页-TA发布的帖子 */
    public static final String MINE_HOME_PAGE = "mineHomePage";

    /** 我的首页-关于TA */
    public static final String MINE_ABOUT_TA = "mineAboutTa";

    /** URL 参数， 如有多个，需排列于数组前 */
    public static final HashMap<String, String[]> urlMap = new HashMap<String, String[]>();
    static {
        // 首页 - 视图，其URL需要配置参数
        urlMap.put(HOME_PUBLIC_COS_LIST, new String[] { "" });
        // getUrlByViewType does not read this map, so these entries do not change what it returns.
        urlMap.put(HOME_FRIENDS_COS_LIST, new String[] { "" });

        urlMap.put(MSG_COMMENT_LIST, new String[] { "" });

        urlMap.put(MSG_PRAISE_LIST, new String[] { "" });

    }

    /**
     * 目前总是返回 null
     * 
     * @param viewType
     */
    public static String[] getUrlByViewType(String viewType) {
        // Returns null for every viewType, so callers must handle null.
        return null;
    }
}
