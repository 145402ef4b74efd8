/*
 * Settings screen with rows for About, cache size and the app version, plus a logout button shown
 * only when logged in. Every row and the logout button route their clicks to the single onClick
 * switch, which opens About, confirms and clears the cache, starts a manual update check or
 * confirms logout. The cache row's text is computed once at creation and is set to "0M" after
 * clearing without measuring the cache again.
 */
package com.fenbezo.icos.ui.mine.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.UpdateInfoBean;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.login.LoginManager;
import com.fenbezo.icos.ui.mine.upgrade.UpgradeManager;
import com.fenbezo.icos.ui.search.HistoryManager;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cache sizes at or below this many megabytes are shown as ZERO_M; for example, 0.0005 shows
	 * "0M" while 12.5 is formatted through the cache_size string.
	 */
	public static final double IGNORE_SIZE = 0.001;

	private View mUpdateSetting;
	private View mCleanCacheItem;

	private UpdateInfoBean mUpdateInfoBean;

	public static final String ZERO_M = "0M";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		initViews();
	}

	private void initViews() {
		initTitle();
		initAboutItem();
		initCleanCacheItem();
		initCheckVersionItem();
		initBottomLayout();
	}

	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.setting_title);
	}

	private void initAboutItem() {
		View aboutItem = findViewById(R.id.setting_about);
		// Only the About row shows an arrow and has empty content text.
		updateItem(aboutItem, R.string.setting_item_about, "", true);
	}

	private void initCleanCacheItem() {
		mCleanCacheItem = findViewById(R.id.setting_cache);
		String cache = getCacheSizeText();
		updateItem(mCleanCacheItem, R.string.setting_item_cache, cache, false);
	}

	private String getCacheSizeText() {
		float fileSize = BitmapManager.getCacheFileTotalMB();
		return (fileSize <= IGNORE_SIZE) ? ZERO_M : getString(
				R.string.cache_size, BitmapManager.getCacheFileTotalMB());
	}

	private void initCheckVersionItem() {
		mUpdateSetting = findViewById(R.id.setting_update);
		String curVer = getString(R.string.current_version_name,
				Utils.getAppVersionName());
		updateItem(mUpdateSetting, R.string.setting_item_update, curVer, false);
	}

	private void updateItem(View view, int titleId, String content,
			boolean isShowArrow) {
		// Binding a row also makes this activity its click handler, so updateItem is what makes
		// each row clickable.
		view.setOnClickListener(this);
		TextView title = (TextView) view.findViewById(R.id.item_title);
		title.setText(titleId);
		view.findViewById(R.id.item_arrow).setVisibility(
				isShowArrow ? View.VISIBLE : View.GONE);
		updateContent(view, content);
	}

	/**
	 * Changes only the right-hand text, which is what the cache row needs after clearing.
	 */
	private void updateContent(View view, String content) {
		TextView contentText = (TextView) view.findViewById(R.id.item_content);
		contentText.setText(content);
	}

	private void initBottomLayout() {
		Button bottomButton = (Button) findViewById(R.id.bottom_button);
		// Login state is read once here; the button is hidden rather than disabled when no account
		// is logged in.
		if (AccountManager.hasLogined()) {
			bottomButton.setText(R.string.logout);
			bottomButton.setOnClickListener(this);
			bottomButton.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.GONE);
		}
	}

	public void onBottomLayoutClick() {
		AcgnDialog dialog = new AcgnDialog(this);
		dialog.setMessage(R.string.logout_dialog_message_hint);
		// Confirming logs out through LoginManager and then closes settings; the other button just
		// dismisses the dialog.
		dialog.setNegativeButton(R.string.logout_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginManager.getInstance().logout();
						finish();
					}
				});
		dialog.setPositiveButton(R.string.logout_cancel, null);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Rows are told apart by their view id.
		switch (viewId) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.bottom_button:
			onBottomLayoutClick();
			break;
		case R.id.setting_about:
			gotoAbout();
			break;
		case R.id.setting_cache:
			showCleanCacheDialog();
			break;
		case R.id.setting_update:
			// A toast confirms at once that the check has started, since the manual check runs on
			// its own.
			ToastUtils.showLimited(R.string.start_check);
			UpgradeManager.startManualCheck();
			break;
		default:
			break;
		}
	}

	private void gotoAbout() {
		startActivity(com.fenbezo.icos.ui.mine.settings.AboutActivity.class);
	}

	private void showCleanCacheDialog() {
		AcgnDialog dialog = new AcgnDialog(this);
		dialog.setMessage(R.string.clear_cache_hint);
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearCache();
						// After clearing, the row is set straight to ZERO_M instead of measuring
						// the cache again.
						updateContent(mCleanCacheItem, ZERO_M);
						ToastUtils.showLimited(R.string.clear_cache_finish);
					}
				});
		dialog.show();
	}

	private void clearCache() {
		// Clears both the image cache files and the search history.
		BitmapManager.deleteCacheFile();
		HistoryManager.clear();
	}

}
