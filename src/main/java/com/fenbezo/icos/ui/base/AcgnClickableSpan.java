/*
 * Styles clickable text spans for the app and leaves the click action to subclasses.
 */
package com.fenbezo.icos.ui.base;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ViewUtils;

/**
 * 文字中的链接：应用的链接颜色，无下划线，点击时不出现背景色。点击由子类的 onClick 处理。
 */
public abstract class AcgnClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour and underline are never applied; the
        // colour is read again each time the text is drawn.
        ds.setColor(ViewUtils.getColor(R.color.link_text_color));
        ds.setUnderlineText(false);
        ds.bgColor = Color.TRANSPARENT;
    }
}
