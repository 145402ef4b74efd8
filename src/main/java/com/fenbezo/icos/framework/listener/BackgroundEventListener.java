package com.fenbezo.icos.framework.listener;

/**
 * @Description: 事件触发的回调接口,此接口用于非UI界面的接收，回调后不可以操作UI
 */
public interface BackgroundEventListener extends ForegroundEventListener{

}
