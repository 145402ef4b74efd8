/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; a share and sign-in service is not rebuilt):
 * the error handed to WeiboAuthListener.onWeiboException.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
