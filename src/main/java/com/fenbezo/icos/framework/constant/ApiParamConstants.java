/*
 * Holds the names of API request parameters as public static final String constants, so code that
 * builds or reads parameters shares one spelling of each key. The class has no state or methods.
 * Each constant is a compile-time constant that javac copies into every class that refers to it,
 * so a changed value reaches callers only after they are recompiled. Several values, such as
 * userId, postId, worksId and roleIds, are the same strings as in DataKeyConstant.
 */
package com.fenbezo.icos.framework.constant;

/**
 * api 参数常量
 */
public class ApiParamConstants {

    /**
     * 账户 id
     */
    public static final String USER_ID = "userId";

    /**
     * 作品 id
     */
    public static final String WORKS_ID = "worksId";

    /**
     * 作品ids(多个)
     */
    public static final String WORKS_IDS = "worksIds";

    /**
     * 帖子 id
     */
    public static final String POST_ID = "postId";

    /**
     * 帖子 ids(多个)
     */
    public static final String POST_IDS = "postIds";

    /**
     * 角色 id
     */
    public static final String ROLE_ID = "roleId";

    /**
     * 自定义作品名称的参数
     */
    public static final String CUSTOM_WORKS_NAME = "customWorksName";

    /**
     * 自定义角色名称的参数
     */
    public static final String CUSTOM_ROLE_NAMES = "customRoleNames";

    /**
     * 角色 ids(多个)
     */
    public static final String ROLE_IDS = "roleIds";

    /**
     * 评论 id
     */
    public static final String COMMENT_ID = "commentId";

    /**
     * 用户 ids(多个)
     */
    public static final String USER_IDS = "userIds";

    /**
     * Key "listId"; as with every constant here, the string value, not the field name, is the
     * parameter name, so renaming the field is harmless but editing the string changes the key.
     */
    public static final String LIST_ID = "listId";

    /**
     * Key "action"; nothing in this class checks the value, so it must match the name the API side
     * expects.
     */
    public static final String ACTION = "action";

    /**
     * Key "token", kept apart from UNION_TOKEN, whose value is "unionToken", so the two are
     * different parameters and cannot stand in for each other.
     */
    public static final String TOKEN = "token";

    /**
     * 数量
     */
    public static final String COUNT = "count";

    /**
     * Key "rspFields"; the value is shortened while the field name spells it out, so search for
     * the string when tracing where it is used.
     */
    public static final String RSP_FIELDS = "rspFields";

    /**
     * 游标
     */
    public static final String CURSOR = "cursor";

    /**
     * Key "keyword", spelled the same as the field name in lower camel case.
     */
    public static final String KEYWORD = "keyword";

    /**
     * 跳转类型
     */
    public static final String OPEN_TYPE = "openType";

    /**
     * app 版本
     */
    public static final String APP_VERSION = "appVer";

    /**
     * 包名
     */
    public static final String PACKAGE = "package";

    /**
     * 渠道名称
     */
    public static final String APP_CHANNEL = "appChannel";

    /**
     * 联合登录参数 openUid
     */
    public static final String UNION_OPEN_UID = "unionOpenUid";

    /**
     * 联合登录参数 token
     */
    public static final String UNION_TOKEN = "unionToken";

    /**
     * 设备 id
     */
    public static final String DEVICE_ID = "deviceId";

    /**
     * 经纬度
     */
    public static final String POS = "pos";

    /**
     * 位置
     */
    public static final String LOCATION = "loc";

    /**
     * 设备型号
     */
    public static final String DEVICE_MODEL = "model";

    /**
     * app 版本code
     */
    public static final String VERSION_CODE = "versionCode";

    /**
     * 联网类型
     */
    public static final String NETWORK_TYPE = "netType";

    /**
     * 系统版本
     */
    public static final String SYSTEM_VERSION = "sysVer";

    /**
     * 分辨率
     */
    public static final String DEVICE_RESOLUTION = "resolution";

    /**
     * 图片地址数组
     */
    public static final String IMGS = "imgs";

    /**
     * 内容
     */
    public static final String CONTENT = "content";

    /**
     * 类型
     */
    public static final String TYPE = "type";

    /**
     * 消息类型
     */
    public static final String MESSAGE_TYPE = "messageType";

    /**
     * 用户列表
     */
    public static final String USER_LIST = "userList";

    /**
     * 点赞
     */
    public static final String DO_PRAISE = "doPraise";

    /**
     * 活动id
     */
    public static final String ACTIVITY_ID = "activityId";

    /**
     * 标签id
     */
    public static final String LABEL_ID = "labelId";

    /**
     * 标签类型
     */
    public static final String LABEL_TYPE = "labelType";

}
