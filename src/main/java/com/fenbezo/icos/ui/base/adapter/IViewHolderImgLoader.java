/*
 * Contract a holder uses to request an image for its current row.
 */
package com.fenbezo.icos.ui.base.adapter;

import android.widget.ImageView;

public interface IViewHolderImgLoader {
    public void loadImage(int position, ImageView imageView, String sourcePath, String thunbnailPath, int defaultRes);
}
