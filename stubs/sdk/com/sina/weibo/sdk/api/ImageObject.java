/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; a share and sign-in service is not rebuilt):
 * the image of a share message.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
