package com.fenbezo.icos.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Stretches its height so a bitmap fills the current width at the bitmap's aspect ratio.
 */
public class AdjustHeightImageView extends DefaultIconCenterImageView {

    public AdjustHeightImageView(Context context, ScaleType srcScaleType) {
        super(context, srcScaleType);
    }

    public AdjustHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        //根据Bitmap的宽高来调整该控件的高度，保证图片被完全显示
        if (bm != null) {
            adjustHight(bm);
        }
    }

    /**
     * 调整ImageView的高度，保证ImageView完全显示图片（按比例调整）
     * 
     * @param bm
     */
    private void adjustHight(Bitmap bm) {
        // getWidth is 0 before layout; the height is then left to the layout. Example: a 400x300
        // bitmap in a 720 px wide view gives 300 / 400 * 720 = 540.
        float curW = getWidth();
        if (curW == 0) {
            return;
        }
        float bitmapW = bm.getWidth();
        float bitmapH = bm.getHeight();

        int desH = (int) (bitmapH / bitmapW * curW);
        // Needs layout params, so the view must already have been given them by its parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = desH;
        setLayoutParams(lp);
    }
}
