package com.fenbezo.icos.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (centre-cropped), with an optional label icon, such as the vip
 * level, at its bottom right.
 */
public class CircleImageView extends ImageView {

    private final Path mCircle = new Path();
    private Drawable mLabelIcon;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * An id of 0 or less removes the label, so a reused row loses the previous one.
     */
    public void setLabelIconId(int resId) {
        mLabelIcon = resId > 0 ? getContext().getResources().getDrawable(resId) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2f;
        mCircle.reset();
        mCircle.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restore();

        if (mLabelIcon != null) {
            // The label's size is its own, or a third of the avatar when it has none.
            int size = (int) (r * 2 / 3);
            int lw = mLabelIcon.getIntrinsicWidth() > 0 ? Math.min(mLabelIcon.getIntrinsicWidth(), w) : size;
            int lh = mLabelIcon.getIntrinsicHeight() > 0 ? Math.min(mLabelIcon.getIntrinsicHeight(), h) : size;
            int right = getPaddingLeft() + w;
            int bottom = getPaddingTop() + h;
            mLabelIcon.setBounds(right - lw, bottom - lh, right, bottom);
            mLabelIcon.draw(canvas);
        }
    }
}
