/*
 * Holds one sprite's position, rotation, scale and alpha, which FlowerAnimView's animators drive
 * through the setters. It paints the image with those values on each onDrawer call. Scale and
 * alpha start from the FlowerInfo.
 */
package com.fenbezo.icos.ui.base.flower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.fenbezo.icos.framework.utils.ViewUtils;

public class FlowerDrawable {

    private Paint mAlphaPaint = new Paint();
    private float mX;
    private float mY;
    private float mScale = 1f;
    private int mDegrees;
    private Matrix mMatrix = new Matrix();
    private Bitmap mBitmap;
    private FlowerInfo mFlowerBaseInfo;

    public FlowerDrawable(FlowerInfo flowerBaseInfo) {
        mFlowerBaseInfo = flowerBaseInfo;
        setScale(mFlowerBaseInfo.getScale());
        setAlpha(mFlowerBaseInfo.getAlpha());
        // The resource must be a BitmapDrawable, or this cast throws ClassCastException.
        mBitmap = ((BitmapDrawable)ViewUtils.getDrawable(mFlowerBaseInfo.getImgResId())).getBitmap();
    }

    public void setX(float x) {
        mX = x;
    }

    public void setY(float y) {
        mY = y;
    }

    public void setDegrees(int degrees) {
        mDegrees = degrees;
    }

    public void setAlpha(int alpha) {
        mAlphaPaint.setAlpha(alpha);
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public FlowerInfo getBaseInfo() {
        return mFlowerBaseInfo;
    }

    public void onDrawer(Canvas canvas) {
        mMatrix.reset();
        mMatrix.setTranslate(mX, mY);
        // preScale applies the scale before the translation, so mX and mY stay the unscaled
        // top-left corner.
        mMatrix.preScale(mScale, mScale);
        // The rotation pivots on the scaled centre. For example, width 41, scale 0.5 and mX 100
        // give 100 + 20 * 0.5 = 110, because the int division drops the odd pixel.
        mMatrix.postRotate(mDegrees, mX + mBitmap.getWidth() / 2 * mScale, mY + mBitmap.getHeight() / 2 * mScale);
        canvas.drawBitmap(mBitmap, mMatrix, mAlphaPaint);
    }
}
