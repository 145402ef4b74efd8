/*
 * Drives a three-column DragGridView of four items with touch events sent while Robolectric's main
 * looper is paused. Every drag callback and item click is written into one shared list, so a
 * single assertion checks both content and order. setUp builds the grid inside a started activity
 * and idles the looper so the cells are laid out before touch reads their bounds. touch sends one
 * event at a cell's centre and then advances the looper clock, which is how a long-press timeout
 * gets to elapse.
 */
package com.fenbezo.icos.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragGridViewTest {

    private DragGridView mGrid;
    /**
     * Log of callbacks in arrival order; the test clears it between the drag phase and the tap
     * phase.
     */
    private final List<String> mCalls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mGrid = new DragGridView(activity, null);
        mGrid.setNumColumns(3);
        mGrid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c", "d")));
        mGrid.setOnDragItemListener(new DragGridView.OnDragItemListener() {
            @Override
            public boolean onDragItem(int from, int to) {
                mCalls.add("drag " + from + " to " + to);
                return true;
            }
        });
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCalls.add("click " + position);
            }
        });
        activity.setContentView(mGrid);
        // Runs pending layout so getChildAt returns positioned cells; without it touch would read
        // zero-sized bounds and every event would land at the origin.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, View cell, long waitMillis) {
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        mGrid.dispatchTouchEvent(ev);
        ev.recycle();
        // Advancing the paused looper by waitMillis fires any callbacks posted for that span, such
        // as a long-press check after ACTION_DOWN or a click posted after ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
    }

    @Test
    public void longPressDragsTheCellAcrossOthersAndTapStillClicks() {
        View first = mGrid.getChildAt(0);
        // Holding 100 ms past the long-press timeout is what turns this press on item 0 into a
        // drag.
        touch(MotionEvent.ACTION_DOWN, first, ViewConfiguration.getLongPressTimeout() + 100);
        touch(MotionEvent.ACTION_MOVE, mGrid.getChildAt(1), 10);
        touch(MotionEvent.ACTION_MOVE, mGrid.getChildAt(3), 10);
        touch(MotionEvent.ACTION_UP, mGrid.getChildAt(3), 10);
        // Moving over cell 1 reports 0 to 1. Moving on over cell 3 then reports 1 to 3, so each
        // from is the cell the drag last reached, not where it started.
        assertEquals("[drag 0 to 1, drag 1 to 3]", mCalls.toString());

        mCalls.clear();
        touch(MotionEvent.ACTION_DOWN, mGrid.getChildAt(2), 10);
        // A press and release on cell 2 with no move in between ends in a click. The 500 ms idle
        // after UP lets any posted click run before the assertion.
        touch(MotionEvent.ACTION_UP, mGrid.getChildAt(2), 500);
        assertEquals("[click 2]", mCalls.toString());
    }
}
