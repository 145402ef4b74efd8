/*
 * Abstract base screen for RSS lists. onCreate inflates a shared layout, then fills the title, the
 * bottom bar and the content area from hooks that subclasses override. The content helper comes
 * from getViewContainer and is kept in mViewContainer. onResume and onEvent both use that helper,
 * so it must be set in onCreate before either of them runs.
 */
package com.fenbezo.icos.ui.works;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.loadview.AbsLoadViewHelper;

public abstract class RssListActivity extends BaseActivity {
	protected AbsLoadViewHelper mViewContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rss_works_list_activity);
		// Must follow setContentView, because every findViewById inside looks up views of that
		// layout.
		initViews();
	}

	private void initViews() {
		// 初始化标题栏
		initTitle(getTitleText());
		// 初始化底部布局
		initBottomLayout(getBottomVisible(), getBottomText());
		// 初始化列表布局
		initContent();
	}

	private void initContent() {
		ViewGroup content = (ViewGroup) findViewById(R.id.content);
		// Assigned here because onResume and onEvent dereference mViewContainer with no null
		// check.
		mViewContainer = getViewContainer();
		content.addView(mViewContainer.getRootView());
	}

	protected abstract AbsLoadViewHelper getViewContainer();

	@Override
	protected void onResume() {
		super.onResume();
		mViewContainer.onForeground();
	}

	private void initBottomLayout(boolean visibility, String bottomText) {
		setBottomLayoutVisibility(visibility);

		Button button = (Button) findViewById(R.id.bottom_button);
		button.setText(bottomText);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBottomLayoutClick(v);
			}
		});
	}

	public void setBottomLayoutVisibility(boolean visibility) {
		View view = findViewById(R.id.bottom_layout);
		// GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
		view.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Empty by default; subclasses override it to react to the bottom button.
	 */
	public void onBottomLayoutClick(View v) {

	}

	private void initTitle(String titleText) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleText);
	}

	@Override
	public void onEvent(AcgnEvent event) {
		mViewContainer.onEvent(event);
	}

	protected abstract String getTitleText();

	/**
	 * Defaults are a visible bar with empty text; subclasses override these to hide the bar or
	 * give it a label.
	 */
	protected boolean getBottomVisible() {
		return true;
	}

	protected String getBottomText() {
		return "";
	}

}
