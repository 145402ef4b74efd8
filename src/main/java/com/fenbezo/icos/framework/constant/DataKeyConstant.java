/*
 * Collects the string keys under which values such as titles, URLs, the tab index, and post,
 * comment, works, user and role data are bound and read back. The final class holds only
 * compile-time String constants, whose values are inlined into the classes that use them. The
 * stored key is always the string value, which for some fields differs from the name:
 * NEED_SCROLL_COMMENT, for example, is "isFromPostList".
 */
package com.fenbezo.icos.framework.constant;

/**
 * Declared final, so no subclass can add or shadow keys; the code that binds a value and the code
 * that reads it must use the same constant for the lookup to match.
 */
public final class DataKeyConstant {
    /**
     * intent绑定数据key
     */
    public static final String TITLE = "title";
    /**
     * intent绑定数据key
     */
    public static final String URL = "url";
    /**
     * 页签下标
     */
    public static final String TAB_INDEX = "tab_index";
    /**
     * 个人信息
     */
    public static final String USER_INFO = "user_info";
    /**
     * 评论item实体对象
     */
    public static final String COMMENT_ITEM_DATA = "commentItemData";
    /**
     * 位置
     */
    public static final String POSITION = "position";
    /**
     * 来源类型
     */
    public static final String FROM = "from";
    /**
     * 目标评论id
     */
    public static final String TARGET_COMMENT_ID = "targetCommentId";
    /**
     * 父评论id
     */
    public static final String FATHER_COMMENT_ID = "fatherCommentId";
    /**
     * 帖子id
     */
    public static final String POST_ID = "postId";

    /**
     * 发帖用户id
     */
    public static final String POST_USER_ID = "postUserId";

    /**
     * 作品id
     */
    public static final String WORKS_ID = "worksId";

    /**
     * 作品名称
     */
    public static final String WORKS_NAME = "worksName";

    /**
     * 用户id
     */
    public static final String USER_ID = "userId";
    /**
     * 剪切头像路径
     */
    public static final String CLIP_PHOTO_FILE_PATH = "cilpPhoto";
    /**
     * 相机头像路径
     */
    public static final String PHOTO_FILE_PATH = "photo";
    /**
     * 用户头像
     */
    public static final String USER_ICON = "userIcon";

    /**
     * 是否需要滚动到评论栏
     */
    public static final String NEED_SCROLL_COMMENT = "isFromPostList";

    /**
     * 角色id
     */
    public static final String ROLE_IDS = "roleIds";

    /**
     * 角色名称
     */
    public static final String ROLE_NAMES = "roleNames";
}
