package com.fenbezo.icos.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can show a picture of text in place of its text.
 */
public class ImgTextView extends TextView {

    public ImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable as the whole text; a later setText replaces it. An id of 0 or less does
     * nothing, so text set before stays.
     */
    public void setImgText(int drawableResId) {
        if (drawableResId <= 0) {
            return;
        }
        Drawable drawable = getContext().getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
