/*
 * Builds a TagFlowLayout from a three-item TagAdapter whose tag views are plain TextViews, then
 * taps tags directly. It checks that each tap toggles the tag's selection and fires the select
 * listener with the whole selected set before the tag-click listener. Both listeners append to one
 * list, so the expected string fixes both content and order. It also checks that the checked state
 * reaches the label wrapped inside each TagView.
 */
package com.fenbezo.icos.ui.base.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagFlowLayoutTest {

    @Test
    public void tapsToggleTagsAndReportTheWholeSelection() {
        final TagFlowLayout layout = new TagFlowLayout(RuntimeEnvironment.getApplication(), null);
        final List<String> calls = new ArrayList<String>();
        layout.setAdapter(new TagAdapter<String>(Arrays.asList("a", "b", "c")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = new TextView(parent.getContext());
                view.setText(s);
                return view;
            }
        });
        layout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                calls.add("selected " + selectPosSet);
            }
        });
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                calls.add("tag " + position);
                // Returning false still lets selection toggle, as the expected log shows after
                // every tap.
                return false;
            }
        });

        layout.getChildAt(2).performClick();
        layout.getChildAt(0).performClick();
        layout.getChildAt(2).performClick();

        // Trace: tapping 2 selects [2], tapping 0 adds it to give [0, 2], and tapping 2 again
        // removes it to leave [0]. Each selected entry comes before the tag entry of the same tap.
        assertEquals("[selected [2], tag 2, selected [0, 2], tag 0, selected [0], tag 2]",
                calls.toString());
        // The label inside follows its tag's checked state.
        TextView label = (TextView) ((TagView) layout.getChildAt(0)).getChildAt(0);
        assertTrue(contains(label.getDrawableState(), android.R.attr.state_checked));
        label = (TextView) ((TagView) layout.getChildAt(2)).getChildAt(0);
        assertFalse(contains(label.getDrawableState(), android.R.attr.state_checked));
    }

    /**
     * Linear search, since getDrawableState returns a plain int array of state attributes.
     */
    private static boolean contains(int[] states, int state) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
