/*
 * Base for tasks that parse their own responses: the constructor registers the task itself with
 * setParser, and subclasses supply onParse. It keeps a caller-set tag to return with the Response
 * and adds default handling of error codes.
 */
package com.fenbezo.icos.apitask.base;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.mine.upgrade.UpgradeManager;

import java.util.ArrayList;

/**
 * 方便使用的扩展, {@link #onParse(ArrayList)}需要子类实现具体的分析工作
 * <ul>
 * <li>{@link #setTag(Object)} 通常会设置为一个绑定数据</li>
 * <li>默认支持全局的错误码处理（弹出Toast、登录重定向等）</li>
 * </ul>
 */
public abstract class BaseApiTask extends ApiTask implements ApiTask.IApiResponseParser {

    /**
     * Uses the runtime subclass's simple name, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    
    private static final String URL_START = "http";

    /**
     * 随返回数据一起带回，用来区分请求
     */
    protected Object mTag;
    
    public BaseApiTask() {
        setParser(this);
    }
    
    /**
     * 可以设置该值用于数据绑定，与{@link com.fenbezo.icos.bean.base.Response}的tag参数相对应
     * @param tag
     */
    public void setTag(Object tag) {
        mTag = tag;
    }
    
    public Object getTag() {
        return mTag;
    }
    
    /**
     * 处理需要跳转的错误码，默认弹出toast
     */
    @Override
    protected void onErrorCodeDefaultHandler(int errorCode, String errorMsg) {
        super.onErrorCodeDefaultHandler(errorCode, errorMsg);
        // Non-zero codes are handled in order. A force-upgrade code starts a background upgrade
        // check, a network error shows the no-network toast, and a re-login code opens login over
        // the top activity. Any other code shows a toast with the message ErrorCode.getErrorMsg
        // builds from the code and the server message.
        if (errorCode != 0) {
            if (ErrorCode.isForceUpgrade(errorCode)) {
                UpgradeManager.startBackgroundCheck();
            } else if (ErrorCode.isNetWorkError(errorCode)) {
                ToastUtils.showLimited(R.string.toast_no_net);
            } else if (ErrorCode.isNeedReLogin(errorCode)) {
                ActivityUtils.goToLogin(AcgnApp.getTopActivity());
            } else {
                ToastUtils.showLimited(ErrorCode.getErrorMsg(errorCode, errorMsg));
            }
        }
    }

    /**
     * 需要子类实现具体的分析工作
     */
    @Override
    public abstract Response onParse(ArrayList<ApiRequest> reqs);

}
