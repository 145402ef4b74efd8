/*
 * Shows one user's avatar full screen, lets it be saved to storage, and lets the page's own user
 * pick and upload a new one. The user bean and id come from the intent in onCreate, and isMyself
 * decides which button row is shown. A change runs as a chain: the image picker returns a path in
 * onActivityResult, UploadTask uploads it, onUploadComplete stores the returned url in the bean,
 * saveInfo sends the whole profile, and onResult sends a user-info-change event. onResume shows
 * the picked local file once there is one, and otherwise loads the bean's icon url.
 */
package com.fenbezo.icos.ui.mine.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.HomeMineBean;
import com.fenbezo.icos.bean.ResultBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.framework.imgupload.UploadTask;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.BitmapUtil;
import com.fenbezo.icos.framework.utils.FileUtil;
import com.fenbezo.icos.framework.utils.ImagePicker;
import com.fenbezo.icos.framework.utils.StorageUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.login.AccountManager;

import java.io.File;

public class HomePagePreviewActivity extends BaseActivity implements ApiTask.IApiResponseListener<ResultBean>,
		UploadTask.OnUploadCompleteListener {

	/**
	 * Parcelable user data from the intent; its userIcon is replaced after an upload, and saveInfo
	 * sends all of its fields.
	 */
	private HomeMineBean mUserBean;
	private ImageView mAvater;

	private String mUserId;
	/**
	 * Local path of the picked image; once it is set, onResume shows this file instead of the
	 * remote icon.
	 */
	private String mIconPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_preview_picture);
		initData();
		initViews();
	}

	private void initViews() {
		initAvatar();
		initButtons();
	}

	private void initData() {
		mUserBean = (HomeMineBean) getIntent().getParcelableExtra("user_info");
		mUserId = getIntent().getStringExtra("userId");
	}

	private void initAvatar() {
		mAvater = (ImageView) findViewById(R.id.avatar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs again after the picker returns, so the new image appears before the upload
		// finishes.
		if (!StringUtils.isBlank(mIconPath)) {
			mAvater.setImageBitmap(BitmapUtil.decodeFile(mIconPath));
		} else {
			AcgnIconsManager.setBitmapNoCache(getUserIcon(), mAvater, R.drawable.default_user_icon_big);
		}
	}

	private void initButtons() {
		View mineBtnLayout = findViewById(R.id.mine_avatar_btn_layout);
		View otherBtnLayout = findViewById(R.id.other_avatar_btn_layout);
		// Only one of the two button rows is made visible here, and the other keeps the visibility
		// the layout gives it.
		if (isMyself()) {
			mineBtnLayout.setVisibility(View.VISIBLE);
		} else {
			otherBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	private String getUserIcon() {
		return mUserBean == null ? null : mUserBean.userIcon;
	}

	private boolean isMyself() {
		return StringUtils.isBlank(mUserId) ? false : mUserId.equals(AccountManager.getUserId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			finish();
			break;
		case R.id.save_avatar_btn_one:
		// Both save buttons, one in each row, do the same thing.
		case R.id.save_avatar_btn_two:
			saveAvatar();
			break;
		case R.id.change_avatar_btn:
			changeAvatar();
			break;
		}
	}

	/******************* 保存头像 *************************/

	private void saveAvatar() {
		// The download and the file work run on a pool thread, and the toasts are shown from there
		// as well.
		ThreadPoolUtil.post(new Runnable() {

			@Override
			public void run() {
				// A null result or a file that does not exist shows the failure toast.
				File imgFile = BitmapManager.downloadImage(mUserBean.userIcon, StorageUtils.getHomeDirAbsolute(), true);
				if (imgFile != null && imgFile.exists()) {
					renameAndScan(imgFile);
					ToastUtils.showLimited(R.string.save_success);
				} else {
					ToastUtils.showLimited(R.string.save_failed);
				}
			}
		});
	}

	private void renameAndScan(File imgFile) {
		String path = imgFile.getPath();
		// For example, a saved file named "abc" becomes "abc.jpg" before scanning; if the rename
		// fails, the original file is scanned instead.
		if (!path.endsWith(".jpg")) {
			File newFile = new File(path + ".jpg");
			if (FileUtil.renameTo(imgFile, newFile)) {
				notifyMediaScan(newFile);
				return;
			}
		}

		notifyMediaScan(imgFile);
	}

	/**
	 * 通知刷新图库
	 */
	private void notifyMediaScan(File imgFile) {
		// The broadcast asks the media scanner to add this file so that it shows in the gallery.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(imgFile));
		AcgnApp.getInstance().sendBroadcast(intent);
	}

	/******************* 更换头像 *************************/

	private void changeAvatar() {
		ImagePicker.selectPicture(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mIconPath = ImagePicker.onActivityResult(this, requestCode, resultCode, data);
		if (!StringUtils.isBlank(mIconPath)) {
			startUploadUserIcon(mIconPath);
		}
	}

	/**
	 * 获取更换头像Reqeust
	 */
	private void startUploadUserIcon(String clipPhotoFilePath) {
		// A blank path saves the profile unchanged, though onActivityResult only calls this with a
		// path that is not blank.
		if (StringUtils.isBlank(clipPhotoFilePath)) {
			saveInfo();
		} else {
			UploadTask task = new UploadTask(clipPhotoFilePath, UploadTask.TYPE_USER_ICON);
			task.setOnUploadCompleteListener(this);
			task.start();
		}
	}

	@Override
	public void onUploadComplete(UploadTask uploadTask) {
		// A failed upload saves nothing: the profile keeps its icon.
		if (uploadTask.getErrorCode() == 0) {
			// The new url replaces the bean's icon before saveInfo sends it.
			mUserBean.userIcon = uploadTask.getResponseImgUrl();
			saveInfo();
		} else {
			ToastUtils.show(R.string.img_upload_fail);
		}
	}

	/**
	 * 保存用户信息
	 */
	private void saveInfo() {
		SingleRequestTask task = new SingleRequestTask(ResultBean.class);
		task.registerListener(this);
		ApiRequest request = new ApiRequest("/Api/User/editUserInfo");
		// Edits the logged-in user's profile and sends back every bean field; only resume is
		// allowed to be blank.
		request.addParam("userId", AccountManager.getUserId());
		request.addParam("userIcon", mUserBean.userIcon);
		request.addParam("sex", mUserBean.sex);
		request.addParamAllowBlank("resume", mUserBean.resume);
		request.addParam("userName", mUserBean.userName);
		task.pushRequest(request);
		task.start();
	}

	@Override
	public boolean onResult(Response<ResultBean> result) {
		if (result.getErrorCode() == 0) {
			// On success it shows a toast and sends EVENT_USER_INFO_CHANGE for listeners, while a
			// nonzero code returns false and shows nothing here.
			ToastUtils.show(R.string.modify_avatar_success);
			AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_USER_INFO_CHANGE);
			event.send();
			return true;
		}
		return false;
	}

}
