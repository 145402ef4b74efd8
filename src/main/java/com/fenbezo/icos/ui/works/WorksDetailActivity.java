/*
 * Shows the detail of one work. It takes the work's id from the worksId intent extra and places a
 * WorksDetailViewHelper in the content area. It registers for RSS and wish-play change events and
 * forwards every event and each resume to that helper.
 */
package com.fenbezo.icos.ui.works;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.ui.base.BaseActivity;

public class WorksDetailActivity extends BaseActivity {
	private String mWorksId;
	private WorksDetailViewHelper mWorksDetailViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.works_detail_activity);

		// The id is read before initViews, so getWorksId already returns it when the helper is
		// built. Events are registered last, after the helper that onEvent uses exists.
		initWorksId();
		initViews();
		registerEvent();
	}

	private void registerEvent() {
		registerEvent(AcgnEvent.EVENT_RSS_CHANGE);
		registerEvent(AcgnEvent.EVENT_WISH_PLAY_CHANGE);
	}

	private void initWorksId() {
		mWorksId = getIntent().getStringExtra("worksId");
	}
	
	public String getWorksId() {
		return mWorksId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWorksDetailViewHelper.onForeground();
	}

	@Override
	public void onEvent(AcgnEvent event) {
		mWorksDetailViewHelper.onEvent(event);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.works_detail);

		ViewGroup content = (ViewGroup) findViewById(R.id.content);
		mWorksDetailViewHelper = new WorksDetailViewHelper(this);
		content.addView(mWorksDetailViewHelper.getRootView());
	}
}
