package com.fenbezo.icos.ui.mine.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Shows a picture under a square frame, dimming what lies outside it. The picture can be zoomed
 * and moved but always covers the frame; clip() gives the part inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    private static final float MAX_SCALE_TIMES = 4f;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mFramePadding;

    /** Guarded by this: clip() reads them on a worker thread. */
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private Bitmap mBitmap;
    private float mMinScale = 1f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mFramePadding = (int) (20 * density);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(0xffffffff);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moveBy(-dx, -dy);
                return true;
            }
        });
    }

    /**
     * Decodes the picture at filePath, scaled down to about twice the screen's size.
     */
    public void loadBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int limit = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > limit) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        synchronized (this) {
            mBitmap = bitmap;
        }
        resetMatrix();
    }

    /**
     * The part of the picture inside the frame, at the frame's size on screen; null without a
     * picture. Safe on any thread.
     */
    public Bitmap clip() {
        Matrix matrix;
        RectF frame;
        Bitmap bitmap;
        synchronized (this) {
            if (mBitmap == null || mFrame.isEmpty()) {
                return null;
            }
            matrix = new Matrix(mMatrix);
            frame = new RectF(mFrame);
            bitmap = mBitmap;
        }
        Bitmap result = Bitmap.createBitmap(Math.round(frame.width()), Math.round(frame.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.max(0, Math.min(w, h) - 2 * mFramePadding);
        synchronized (this) {
            mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        }
        resetMatrix();
    }

    /** Centres the picture at the smallest size that covers the frame. */
    private synchronized void resetMatrix() {
        mMatrix.reset();
        if (mBitmap != null && !mFrame.isEmpty()) {
            mMinScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
            mMatrix.setScale(mMinScale, mMinScale);
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
                    mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
        }
        invalidate();
    }

    private synchronized void scaleBy(float factor, float focusX, float focusY) {
        float[] values = new float[9];
        mMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        factor = Math.max(mMinScale / scale, Math.min(mMinScale * MAX_SCALE_TIMES / scale, factor));
        mMatrix.postScale(factor, factor, focusX, focusY);
        moveBy(0, 0);
    }

    /** Moves the picture, as far as it keeps covering the frame. */
    private synchronized void moveBy(float dx, float dy) {
        if (mBitmap == null) {
            return;
        }
        mMatrix.postTranslate(dx, dy);
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        float fixX = rect.left > mFrame.left ? mFrame.left - rect.left
                : rect.right < mFrame.right ? mFrame.right - rect.right : 0;
        float fixY = rect.top > mFrame.top ? mFrame.top - rect.top
                : rect.bottom < mFrame.bottom ? mFrame.bottom - rect.bottom : 0;
        mMatrix.postTranslate(fixX, fixY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
