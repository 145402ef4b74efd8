/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; a share and sign-in service is not rebuilt):
 * a request to share a message.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
