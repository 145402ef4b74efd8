/*
 * Vertical index bar that draws the 28 entries of sLetters evenly down its height and marks the
 * touched one with a filled circle. dispatchTouchEvent maps the touch height to an index, tells
 * the listener whenever the index changes, and mirrors the entry in an optional TextView.
 * Releasing or cancelling the touch clears the mark and hides that TextView.
 */
package com.fenbezo.icos.ui.issue.works;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ViewUtils;

public class SideBarView extends View {
    public static final String HEART_LETTER = "❤";
    private Paint mTextPaint = new Paint();
    /**
     * Array order sets both the drawing order and the touch index mapping.
     */
    public static String sLetters[] = {HEART_LETTER, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
    /**
     * -1 means no entry is highlighted.
     */
    private int mSelectIdx = -1;
    private TextView mTextDialog;
    private Paint mTextBgPaint = new Paint();

    public SideBarView(Context context) {
        super(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.mOnTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int textSize = ViewUtils.getDimenPx(R.dimen.side_bar_text_size);

        int height = getCanvasH();
        int width = getWidth();
        // Example: a drawable height of 560 gives 20 px per entry, with the baseline of entry i at
        // the bottom of its slot: entry 0 at 20 and entry 27 at 560.
        float singleHeight = height / (float) sLetters.length;
        for (int i = 0; i < sLetters.length; i++) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(textSize);

            float xPos = width / 2 - mTextPaint.measureText(sLetters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            if (i == mSelectIdx) {
                mTextPaint.setColor(Color.WHITE);

                mTextBgPaint.setColor(ViewUtils.getColor(R.color.base_text_color_pink));
                mTextBgPaint.setAntiAlias(true);
                // The circle radius is 85% of half the width. Its centre sits 0.375 × textSize
                // above the baseline, so a text size of 24 lifts it 9 px toward the middle of the
                // glyph.
                float radius = (width >> 1) * 0.85f;

                canvas.drawCircle(width >> 1, yPos - textSize * 0.75f / 2, radius, mTextBgPaint);
            }
            canvas.drawText(sLetters[i], xPos, yPos, mTextPaint);
            // The paint is reset after each entry, which is why colour, antialiasing and size are
            // set again at the top of the loop.
            mTextPaint.reset();
        }

    }

    private int getCanvasH() {
        // Only bottom padding is left out; top padding is still part of the drawing and touch
        // area.
        return getHeight() - getPaddingBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mSelectIdx;
        final OnTouchingLetterChangedListener listener = mOnTouchingLetterChangedListener;
        // Example: height 560 and y = 45 give 45 / 560 × 28 = 2.25, truncated to 2, which is "B".
        // Values at or past 28 and below 0 are ignored by the range check further down.
        final int c = (int) (y / getCanvasH() * sLetters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelectIdx = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // Callbacks fire only when the index changes, so moving within one entry does not
                // repeat them.
                if (oldChoose != c) {
                    if (c >= 0 && c < sLetters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(sLetters[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(sLetters[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }
                        mSelectIdx = c;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view after the first
        // touch.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
