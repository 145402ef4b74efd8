/*
 * Checks AcgnDialog's behaviour. A button runs its listener with its which-code and then closes
 * the dialog, and a button with a null listener still closes it. setContentView swaps only the
 * message area and keeps the buttons, so a later setMessage never shows. Helpers collect the decor
 * view tree and match shown Buttons and TextViews by text.
 */
package com.fenbezo.icos.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AcgnDialogTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buttonsRunTheirListenerThenClose() {
        final List<Integer> clicks = new ArrayList<Integer>();
        AcgnDialog dialog = new AcgnDialog(mActivity);
        dialog.setMessage("取消关注？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicks.add(which);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
        findButton(dialog, "确定").performClick();
        // Idling the main looper runs any posted dismissal before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        dialog.show();
        findButton(dialog, "取消").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button has a null listener, so nothing more is recorded.
        assertEquals(1, clicks.size());
    }

    @Test
    public void contentViewReplacesOnlyTheBody() {
        AcgnDialog dialog = new AcgnDialog(mActivity);
        dialog.setMessage("旧消息");
        TextView body = new TextView(mActivity);
        body.setId(0x7f0f0001);
        // The view is given an id first, so findViewById can then find it inside the dialog.
        dialog.setContentView(body);
        dialog.setNegativeButton("取消", null);
        assertSame(body, dialog.findViewById(0x7f0f0001));
        dialog.setMessage("上传中");
        dialog.show();
        assertNotNull(findButton(dialog, "取消"));
        // indexOf < 0 means no shown text contains the later message.
        assertTrue(findTexts(dialog.getWindow().getDecorView(), new ArrayList<String>()).indexOf("上传中") < 0);
    }

    /**
     * Returns the first shown Button whose text matches exactly, or null if there is none.
     */
    private static Button findButton(AcgnDialog dialog, String text) {
        List<View> views = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
                return (Button) view;
            }
        }
        return null;
    }

    private static List<String> findTexts(View root, List<String> texts) {
        List<View> views = new ArrayList<View>();
        collect(root, views);
        for (View view : views) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Adds the view and then its children in pre-order, including hidden ones; callers filter with
     * isShown.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
