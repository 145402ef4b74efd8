/*
 * Checks how ImgTextView's image-id setter and setText interact. A negative id leaves the current
 * text unchanged, a drawable id puts one ImageSpan into the text, and a later setText(resId)
 * replaces the image with the resource string.
 */
package com.fenbezo.icos.ui.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImgTextViewTest {

    @Test
    public void noImageIdKeepsTextAndLaterTextReplacesImage() {
        ImgTextView view = new ImgTextView(RuntimeEnvironment.getApplication(), null);
        view.setText("没有数据");
        view.setImgText(-1);
        assertEquals("没有数据", view.getText().toString());

        view.setImgText(android.R.drawable.ic_delete);
        // getSpans over the first character counts the ImageSpans covering it; exactly one is
        // expected.
        assertEquals(1, ((Spanned) view.getText()).getSpans(0, 1, ImageSpan.class).length);
        view.setText(android.R.string.ok);
        assertEquals(RuntimeEnvironment.getApplication().getString(android.R.string.ok), view.getText().toString());
    }
}
