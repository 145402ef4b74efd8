/*
 * About screen that lists the operator's social accounts under a fixed header. The list is built
 * once at creation with no account data, which leaves it empty, and is rebuilt when the
 * operatorAccounts request returns. Each of Weibo, WeChat and QQ becomes a row only if its account
 * string is not blank.
 */
package com.fenbezo.icos.ui.mine.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.OperatorAccountsBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

	private AboutLisAdapter mListAdapter;

	private OperatorAccountsBean mAccountBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		initViews();
		// Views come first because the request callback writes into mListAdapter through
		// updataList.
		initData();
	}

	private void initViews() {
		initTitle();
		initListView();
	}

	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.setting_item_about);
	}

	private void initListView() {
		ListView listView = (ListView) findViewById(R.id.listview);
		View headerView = getLayoutInflater().inflate(
				R.layout.about_activity_header, null);
		listView.addHeaderView(headerView);
		mListAdapter = new AboutLisAdapter();
		listView.setAdapter(mListAdapter);
		// Runs before any data has arrived, so every getter returns "" and the list starts empty.
		updataList();
	}

	private void updataList() {
		// Skips the update when the activity is already finishing, which a late network reply can
		// cause.
		if (!isFinishing()) {
			mListAdapter.setData(getData());
		}
	}

	/**
	 * Rows keep this order, Weibo then WeChat then QQ; for example, with only Weibo and QQ set the
	 * list has two rows.
	 */
	private List<AboutItemData> getData() {
		List<AboutItemData> data = new ArrayList<AboutItemData>();
		addData(data, R.drawable.icon_weibo, R.string.about_weibo,
				getWeiboAccount());
		addData(data, R.drawable.icon_weixin, R.string.about_weixin,
				getWeixinAccount());
		addData(data, R.drawable.icon_qq, R.string.about_qq, getQQAcount());
		return data;
	}

	private void addData(List<AboutItemData> data, int resId, int nameRes,
			String content) {
		// A blank account drops its row instead of showing an empty entry.
		if (!StringUtils.isBlank(content)) {
			data.add(new AboutItemData(resId, nameRes, content));
		}
	}

	private String getWeiboAccount() {
		// Returns "" until the accounts response has been stored.
		return mAccountBean == null ? "" : mAccountBean.weibo;
	}

	private String getWeixinAccount() {
		return mAccountBean == null ? "" : mAccountBean.weixin;
	}

	private String getQQAcount() {
		return mAccountBean == null ? "" : mAccountBean.qq;
	}

	private void initData() {
		SingleRequestTask task = new SingleRequestTask(
				OperatorAccountsBean.class);
		ApiRequest request = new ApiRequest(
				"/Api/Config/operatorAccounts");
		request.setRequestMethod(ApiRequest.METHOD_GET);
		request.setRequestMode(ApiRequest.MODE_DEFAULT);
		task.registerListener(new ApiTask.IApiResponseListener<OperatorAccountsBean>() {

			@Override
			public boolean onResult(Response<OperatorAccountsBean> data) {
				// On a non-zero error code the stored accounts stay as they were and the list is
				// not rebuilt.
				if (data.getErrorCode() != 0) {
					return false;
				}
				mAccountBean = data.getData();
				updataList();
				return true;
			}
		});

		task.pushRequest(request);
		task.start();
	}

	/**
	 * One row: icon drawable, name string resource and account text.
	 */
	private static class AboutItemData {
		public int mIconRes;
		public int mNameRes;
		public String mContent;

		public AboutItemData(int resId, int nameRes, String content) {
			mIconRes = resId;
			mNameRes = nameRes;
			mContent = content;
		}
	}

	private static class AboutLisAdapter extends AcgnAdapter<AboutItemData> {

		public AboutLisAdapter() {
			super(AboutItemViewHolde.class);
		}

	}

	public static class AboutItemViewHolde extends
			AbsItemViewHolder<AboutItemData> {

		private ImageView mIcon;
		private TextView mName;
		private TextView mContent;

		@Override
		protected void onCreateView() {
			setConvertView(R.layout.about_item);
			mIcon = (ImageView) findViewById(R.id.item_icon);
			mName = (TextView) findViewById(R.id.item_name);
			mContent = (TextView) findViewById(R.id.item_content);
		}

		@Override
		protected void onSetItemData() {
			// The icon is set as the view background, not as the ImageView's source.
			mIcon.setBackgroundResource(mItemData.mIconRes);
			mName.setText(mItemData.mNameRes);
			mContent.setText(mItemData.mContent);
		}

	}
}
