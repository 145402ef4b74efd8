/*
 * Names the codes a request can end with, groups them with small predicates that callers test, and
 * turns a code into the text shown to the user.
 */
package com.fenbezo.icos.framework.constant;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.StringUtils;

/**
 * 错误码。0 为成功；负数为客户端本地错误；其他为服务器信封中的 errorCode。
 */
public class ErrorCode {

    /** 没有可用网络 */
    public static final int ERROR_NO_NETWORK = -1;
    /** 连接或读取超时 */
    public static final int ERROR_TIMEOUT = -2;
    /** 连接、读写失败 */
    public static final int ERROR_IO = -3;
    /** HTTP 状态码不是 200 */
    public static final int ERROR_HTTP = -4;
    /** 返回数据不是合法的信封，或分析失败 */
    public static final int ERROR_PARSE = -5;
    /** 上传的文件不存在或不可读 */
    public static final int ERROR_FILE = -6;

    /** 缺少 token */
    public static final int TOKEN_MISSING = 10002;
    /** token 无效或过期 */
    public static final int TOKEN_INVALID = 10003;
    /** 客户端版本过低，需要升级 */
    public static final int FORCE_UPGRADE = 10004;
    /** 注册账号数量超过限制 */
    public static final int ACCOUNT_REGISTER_LIMIT = 20001;

    public static boolean isNeedReLogin(int errorCode) {
        // A missing token and an invalid token both send the user back to log in.
        return errorCode == TOKEN_MISSING || errorCode == TOKEN_INVALID;
    }

    public static boolean isForceUpgrade(int errorCode) {
        return errorCode == FORCE_UPGRADE;
    }

    public static boolean isNetWorkError(int errorCode) {
        // This is a range check from -4 up to -1, so no network, timeout, I/O and HTTP status all
        // count as network errors, while -5 (parse) and -6 (file) do not; for example -3 passes
        // both bounds.
        return errorCode <= ERROR_NO_NETWORK && errorCode >= ERROR_HTTP;
    }

    public static boolean isAccountRegisterLimit(int errorCode) {
        return errorCode == ACCOUNT_REGISTER_LIMIT;
    }

    /**
     * 服务器的提示优先，没有时用通用提示
     */
    public static String getErrorMsg(int errorCode, String errorMsg) {
        if (!StringUtils.isBlank(errorMsg)) {
            return errorMsg;
        }
        // With a blank server message, the generic string resource is formatted with the numeric
        // code, so even an unexplained code gives the user some text.
        return AcgnApp.getInstance().getString(R.string.error_code_msg, errorCode);
    }
}
