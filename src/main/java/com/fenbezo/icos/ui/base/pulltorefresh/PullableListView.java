package com.fenbezo.icos.ui.base.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that PullToRefreshLayout can pull: down only at its top, up only at its bottom.
 */
public class PullableListView extends ListView implements IPullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isReadyForPullDown() {
        return PullableUtils.isReadyForPullDown(this);
    }

    @Override
    public boolean isReadyForPullUp() {
        return PullableUtils.isReadyForPullUp(this);
    }
}
