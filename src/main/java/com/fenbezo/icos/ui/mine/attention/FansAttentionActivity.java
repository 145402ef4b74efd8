/*
 * Screen listing either a user's fans or the users they follow, chosen by the "listId" extra: "1"
 * means fans and anything else means follows. It reads the target user from the "userId" extra and
 * creates the matching list helper through MainFactory. It adds the helper's root view to the
 * layout, reloads on every resume, and asks the helper to reload when a follow change is
 * broadcast.
 */
package com.fenbezo.icos.ui.mine.attention;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.ui.MainFactory;
import com.fenbezo.icos.ui.base.BaseActivity;

public class FansAttentionActivity extends BaseActivity {

    // 用户ID
    private String mUserId;
    //粉丝
    public static final String LIST_ID_FANS = "1";
    //关注
    public static final String LIST_ID_ATTEN = "2";
    private FansAttentionListViewHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_attention_activity);
        String listId = getIntent().getStringExtra("listId");
        // Must run before initViews, since createContentView hands mUserId to the helper.
        aquireData();
        initViews(listId);
        registerEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);
    }

    private void aquireData() {
        mUserId = getIntent().getStringExtra("userId");
    }

    private void initViews(String listId) {
        TextView text = (TextView) findViewById(R.id.title);
        // Any listId other than "1", including a missing one, gives the attention title.
        text.setText(LIST_ID_FANS.equals(listId) ? R.string.fans_title : R.string.attention_title);
        ViewGroup root = (ViewGroup) findViewById(R.id.discover_attention_root);
        root.addView(createContentView(listId));
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// mHelper is created in onCreate, so it exists by the time the activity resumes.
    	mHelper.onForeground();
    }
    
    @Override
	public void onEvent(AcgnEvent event) {
		if (event.isEvent(AcgnEvent.EVENT_FOLLOW_CHANGE)) {
			// A follow change alters both fan and follow lists, so the whole list reloads.
			mHelper.refreshOnForeground();
        }
	}

    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    private View createContentView(String listId) {
        // These view-type strings are the ones FansAttentionListViewHelper compares against to
        // choose the request list id and the empty prompt.
        mHelper = (FansAttentionListViewHelper) MainFactory.createContentView(this,
                LIST_ID_FANS.equals(listId) ? "discoverFans"
                        : "discoverAttention");
        mHelper.setUserId(mUserId);
        return mHelper.getRootView();
    }
}
