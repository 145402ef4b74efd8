/*
 * Shows a titled screen that hosts a content view chosen by the "view-type" intent extra. onCreate
 * reads the extra and picks the title from it. It then asks MainFactory for a view container,
 * moves that container to the foreground and adds its root view under the layout's root group.
 */
package com.fenbezo.icos.ui.discover.coslist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.ui.MainFactory;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.IViewContainer;

public class HotCosGridActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts the view type string, for example
     * "discoverHotBest".
     */
    public static final String VIEW_TYPE_VALUE = "view-type";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_cos_activity);
        String viewType = getIntent().getStringExtra(VIEW_TYPE_VALUE);
        initViews(viewType);
    }

    private void initViews(String viewType) {
        // Any value other than "discoverHotBest", null included, keeps the hot cos title.
        int title = R.string.discover_hot_cos;
        if ("discoverHotBest".equals(viewType)) {
            title = R.string.discover_hot_best;
        }
        ((TextView) findViewById(R.id.title)).setText(title);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.hot_cos_root);
        final View view = createContentView(viewType);
        rootView.addView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private View createContentView(String viewType) {
        IViewContainer viewHolder = MainFactory.createContentView(this, viewType);
        // The container is foregrounded before its root view is attached to the screen.
        viewHolder.onForeground();
        return viewHolder.getRootView();
    }
}
