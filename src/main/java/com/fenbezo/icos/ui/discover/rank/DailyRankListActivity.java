/*
 * Shows one of four "yesterday" daily rankings, selected by the int "type" intent extra. onCreate
 * reads the type, sets the title from it, creates a DailyRankListViewHelper for the matching
 * ranking URL and adds its root view. It then registers for follow and login change events, which
 * it forwards to that helper.
 */
package com.fenbezo.icos.ui.discover.rank;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.IViewContainer;

/**
 * 排行榜更多页面
 */
public class DailyRankListActivity extends BaseActivity {

    /**
     * Ranking types passed in the "type" extra; each maps to one title string and one ranking URL.
     */
    public static final int TYPE_POPULAR_COSER = 0;
    public static final int TYPE_PRAISE_MASTER = 1;
    public static final int  TYPE_COMMENT_MASTER = 2;
    public static final int TYPE_COS_MASTER = 3;

    private int mType;
    private IViewContainer mViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity);
        // The type must be read before initViews, which uses it for both the title and the URL.
        initData();
        initViews();
        registerEvents();
    }

    private void initData() {
        // A missing extra means the popular coser ranking.
        mType = getIntent().getIntExtra("type", TYPE_POPULAR_COSER);
    }

    private void registerEvents() {
        registerEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);
        registerEvent(AcgnEvent.EVENT_LOGIN_CHANGE);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getTitleStr());
        ViewGroup rootView = (ViewGroup) findViewById(R.id.user_root);
        final View view = createContentView();
        rootView.addView(view);
    }

    private String getTitleStr() {
        int res;
        switch (mType) {
            case TYPE_POPULAR_COSER:
                res = R.string.popular_coser;
                break;
            case TYPE_PRAISE_MASTER:
                res = R.string.praise_master;
                break;
            case TYPE_COMMENT_MASTER:
                res = R.string.comment_master;
                break;
            case TYPE_COS_MASTER:
                res = R.string.cos_master;
                break;
            default:
                res = R.string.praise_master;
        }
        // The title is the "yesterday" string followed directly by the ranking name, with no
        // separator added.
        return getResources().getString(R.string.yesterday) + getResources().getString(res);
    }

    private View createContentView() {
        // Kept in a field so onEvent can forward events after creation.
        mViewHolder = getViewHelper();
        mViewHolder.onForeground();
        return mViewHolder.getRootView();
    }

    /**
     * The URL chosen here also becomes the task tag that DailyRankApiTask uses to pick the score
     * label.
     */
    private DailyRankListViewHelper getViewHelper() {
        String url = "";
        switch (mType) {
            case TYPE_POPULAR_COSER:
                url = "/Api/Dailyrank/popularCoser";
                break;
            case TYPE_PRAISE_MASTER:
                url = "/Api/Dailyrank/praiseMaster";
                break;
            case TYPE_COMMENT_MASTER:
                url = "/Api/Dailyrank/commentMaster";
                break;
            case TYPE_COS_MASTER:
                url = "/Api/Dailyrank/cosMaster";
                break;
        }
        return new DailyRankListViewHelper(this, url);
    }

    @Override
    public void onEvent(AcgnEvent event) {
        super.onEvent(event);
        // The activity handles the event first, then the list helper gets it.
        mViewHolder.onEvent(event);
    }
}
