/*
 * Holds the three values a share needs: the user name, the image URL and the link the share opens.
 */
package com.fenbezo.icos.ui.share;

public class ShareData {
    public String mUserName;
    public String mContentUrl;
    public String mTargetUrl;

    public ShareData(String name,String contentUrl, String targetUrl) {
        this.mUserName = name;
        this.mContentUrl = contentUrl;
        this.mTargetUrl = targetUrl;
    }

}
