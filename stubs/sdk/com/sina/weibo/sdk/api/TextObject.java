/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; a share and sign-in service is not rebuilt):
 * the text of a share message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
