/*
 * Shows the user's collected posts through a CollectListHepler. onCreate builds the helper, adds
 * its root view into content_layout and subscribes to login, comment, post-delete and praise
 * events. Every event that arrives is passed on to the helper, and onResume tells the helper the
 * screen is in the foreground. A praise event that adds a praise while this screen is in front
 * also plays the flower animation first.
 */
package com.fenbezo.icos.ui.mine.collect;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.PraiseResultBean;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.ui.base.BaseActivity;

public class CollectListActivity extends BaseActivity {

    /**
     * Created in onCreate; onResume and onEvent use it without a null check, so they rely on
     * onCreate having run.
     */
    private CollectListHepler mListHepler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_list_activity);
        ViewGroup contentLayout = (ViewGroup)findViewById(R.id.content_layout);
        mListHepler = new CollectListHepler(this);
        contentLayout.addView(mListHepler.getRootView());
        registerEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mListHepler.onForeground();
    }

    private void registerEvents() {
        // Only these event types reach onEvent, and so the helper; a type left out here is never
        // forwarded.
        registerEvent(AcgnEvent.EVENT_LOGIN_CHANGE);
        registerEvent(AcgnEvent.EVENT_DEL_COMMENT);
        registerEvent(AcgnEvent.EVENT_SEND_COMMENT);
        registerEvent(AcgnEvent.EVENT_DEL_POST);
        registerEvent(AcgnEvent.EVENT_PRAISE_CHANGE);
    }

    @Override
    public void onEvent(AcgnEvent event) {
        super.onEvent(event);
        if (event.isEvent(AcgnEvent.EVENT_PRAISE_CHANGE)) {
            // The cast to PraiseResultBean is made only inside the praise-event branch.
            PraiseResultBean praiseResultBean = (PraiseResultBean) event.getData();
            if (praiseResultBean.isPraised) {
                // Only an added praise (isPraised true) seen in the foreground animates; removals
                // and background events skip it.
                if (isOnForeground()) {
                    mFlowerAnimView.show();
                }
            }
        }
        // Runs for every received event, praise events included.
        mListHepler.onEvent(event);
    }

}
