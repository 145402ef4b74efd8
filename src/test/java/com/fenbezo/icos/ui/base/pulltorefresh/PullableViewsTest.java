/*
 * Checks that PullableListView and PullableGridView report pull readiness from their scroll
 * position. A view is ready for pull down only at the first item and ready for pull up only at the
 * last, and an empty list is ready for both. states fills the view, selects a row, lays it out at
 * a fixed 300 by 400 size and returns the two flags as one string.
 */
package com.fenbezo.icos.ui.base.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullableViewsTest {

    private static String states(AbsListView view, int items, int selection) {
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < items; i++) {
            data.add("item " + i);
        }
        view.setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, data));
        view.setSelection(selection);
        // There is no window here, so this explicit measure and layout is what applies the
        // selection and creates the visible rows before the flags are read.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);
        IPullable pullable = (IPullable) view;
        // Joined as "down up", so an expected value of "true false" means ready only for pull
        // down.
        return pullable.isReadyForPullDown() + " " + pullable.isReadyForPullUp();
    }

    @Test
    public void listPullsDownOnlyAtTopAndUpOnlyAtBottom() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("true false", states(new PullableListView(context), 50, 0));
        assertEquals("false true", states(new PullableListView(context), 50, 49));
        // With zero items nothing is scrolled away at either end, so both flags are true.
        assertEquals("true true", states(new PullableListView(context), 0, 0));
    }

    @Test
    public void gridPullsDownOnlyAtTopAndUpOnlyAtBottom() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("true false", states(new PullableGridView(context), 50, 0));
        assertEquals("false true", states(new PullableGridView(context), 50, 49));
    }
}
