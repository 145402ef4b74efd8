/*
 * Image view that shows resource images centered without scaling, and bitmaps with the scale type
 * it had when created, over a fixed background color.
 */
package com.fenbezo.icos.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenbezo.icos.R;

public class DefaultIconCenterImageView extends ImageView {
    protected ScaleType mSrcScaleType;

    public DefaultIconCenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DefaultIconCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultIconCenterImageView(Context context, ScaleType srcScaleType) {
        super(context);
        // Set before init, so init records this value as the scale type to restore for bitmaps.
        setScaleType(srcScaleType);
        init();
    }

    protected void init() {
        setBackgroundColor(getResources().getColor(R.color.image_bg_color));
        // For the XML constructors this captures the scale type from the layout attributes.
        mSrcScaleType = getScaleType();
    }

    @Override
    public void setImageResource(int resId) {
        // Resource images are drawn at their own size in the middle; the next setImageBitmap
        // restores mSrcScaleType.
        setScaleType(ScaleType.CENTER);
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setScaleType(mSrcScaleType);
        super.setImageBitmap(bm);
    }
}
