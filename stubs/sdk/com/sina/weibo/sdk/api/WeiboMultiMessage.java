/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; a share and sign-in service is not rebuilt):
 * a share message of text and an optional image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
