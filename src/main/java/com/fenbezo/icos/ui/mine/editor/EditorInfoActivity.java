/*
 * Edits the signed-in user's profile. aquireData reads a HomeMineBean from "user_info", and
 * initViews fills the icon, nickname, sex radio group and brief from it. Tapping the icon opens
 * ImagePicker, and a returned clipped path becomes the preview. Saving needs a non-blank nickname,
 * shows a loading overlay, uploads the new icon if one was picked, then sends editUserInfo with
 * the icon URL. onResult hides the overlay, and on success it sends EVENT_USER_INFO_CHANGE and
 * finishes.
 */
package com.fenbezo.icos.ui.mine.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.HomeMineBean;
import com.fenbezo.icos.bean.ResultBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.imgupload.UploadTask;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.BitmapUtil;
import com.fenbezo.icos.framework.utils.ImagePicker;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.login.AccountManager;

public class EditorInfoActivity extends BaseActivity implements  UploadTask.OnUploadCompleteListener,
                                     ApiTask.IApiResponseListener<ResultBean>, RadioGroup.OnCheckedChangeListener {

    private ImageView mUserIcon;
    private EditText mNickNameText;
    private EditText mBriefText;
    private HomeMineBean mUserBean;
    /**
     * Set only in onActivityResult; while blank, the save skips the upload and keeps the current
     * icon URL.
     */
    private String mClipPhotoFilePath;
    /**
     * Starts as the icon URL from user_info and is replaced by the uploaded image's URL; sent as
     * "userIcon".
     */
    private String mUserIconUrl;
    /**
     * Sex code sent to the server: "1" for female, "2" otherwise, the same mapping in aquireData,
     * initSex and onCheckedChanged.
     */
    private String mCheckedSex;
    private View mLoadingLayout;
    private ImageView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_info_activity);
        aquireData();
        initViews();
    }

    private void aquireData() {
        // mUserBean is used at once, so the launching intent must carry "user_info".
        mUserBean = getIntent().getParcelableExtra("user_info");
        mUserIconUrl = mUserBean.userIcon;
        if (mUserBean.isFemale()) {
            mCheckedSex = "1";
        } else {
            mCheckedSex = "2";
        }
    }

    private void initViews() {
        initTitle();
        initUserIcon();
        initNickName();
        initSex();
        initBriefView();
        initLoadingView();
    }

    private void initTitle() {
        TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.editor_info_title);
        ImageView saveImage = (ImageView)findViewById(R.id.action_image);
        saveImage.setImageResource(R.drawable.editor_save);
        saveImage.setOnClickListener(this);
    }

    private void initUserIcon() {
        mUserIcon = (ImageView)findViewById(R.id.user_icon);
        AcgnIconsManager.setBitmapNoCache(mUserBean.userIcon, mUserIcon, R.drawable.default_user_icon_big);
        // The click reaches onClick's user_icon case, which opens the picker.
        mUserIcon.setOnClickListener(this);
    }

    private void initNickName() {
        mNickNameText = (EditText)findViewById(R.id.nick_name_edit_text);
        mNickNameText.setText(mUserBean.userName);
        // Puts the cursor after the prefilled nickname.
        mNickNameText.setSelection(mNickNameText.getText().length());
    }

    private void initSex() {
        RadioGroup sexGroup = (RadioGroup)findViewById(R.id.sex_group);
        RadioButton maleButton = (RadioButton)sexGroup.findViewById(R.id.male_button);
        RadioButton femaleButton = (RadioButton)sexGroup.findViewById(R.id.female_button);
        if (mUserBean.isFemale()) {
            femaleButton.setChecked(true);
            mCheckedSex = "1";
        } else {
            maleButton.setChecked(true);
            mCheckedSex = "2";
        }
        // The listener is attached after the initial setChecked.
        sexGroup.setOnCheckedChangeListener(this);
    }

    private void initBriefView() {
        mBriefText = (EditText)findViewById(R.id.brief_edit_text);
        mBriefText.setText(mUserBean.resume);
        mBriefText.setSelection(mBriefText.getText().length());
    }

    private void initLoadingView() {
        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingView = (ImageView)findViewById(R.id.loading_img);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses the group's checked id rather than checkedId; any other id leaves mCheckedSex as it
        // was.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.male_button:
                mCheckedSex = "2";
                break;
            case R.id.female_button:
                mCheckedSex = "1";
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.user_icon:
                gotoSelectPicture();
                break;
            // action_image is the save icon set up in initTitle.
            case R.id.action_image:
                startSave();
                break;
            default:
                break;
        }
    }

    private void gotoSelectPicture() {
        ImagePicker.selectPicture(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A blank result (the picker was left without a pick) keeps any earlier pick and its preview.
        String clipPhotoFilePath = ImagePicker.onActivityResult(this, requestCode, resultCode, data);
        if(!StringUtils.isBlank(clipPhotoFilePath)) {
            mClipPhotoFilePath = clipPhotoFilePath;
            mUserIcon.setImageBitmap(BitmapUtil.decodeFile(mClipPhotoFilePath));
        }
    }

    private void startSave() {
        String nickName = mNickNameText.getText().toString();
        // A blank nickname only shows a toast: no overlay and no request.
        if (StringUtils.isBlank(nickName)) {
            ToastUtils.showLimited(R.string.nick_name_is_empty);
        } else {
            startSaveInfo();
        }
    }

    private void startSaveInfo() {
        // Loading is hidden in onResult, or in onUploadComplete when the icon upload fails.
        showLoading();
        startUploadUserIcon();
    }

    private void startUploadUserIcon() {
        if (StringUtils.isBlank(mClipPhotoFilePath)) {
            // With no new pick the profile is saved at once with the current mUserIconUrl.
            saveInfo();
        } else {
            UploadTask task = new UploadTask(mClipPhotoFilePath, UploadTask.TYPE_USER_ICON);
            task.setOnUploadCompleteListener(this);
            // The outcome arrives in onUploadComplete, which either continues to saveInfo or ends
            // the save.
            task.start();
        }
    }

    @Override
    public void  onUploadComplete(UploadTask uploadTask) {
        // A failed upload stops the save, so nothing is saved with the previous icon URL.
        if (uploadTask.getErrorCode() == 0) {
            // Error code 0 means success here, as in onResult.
            mUserIconUrl = uploadTask.getResponseImgUrl();
            saveInfo();
        } else {
            hideLoading();
            ToastUtils.show(R.string.img_upload_fail);
        }
    }

    private void saveInfo() {
        SingleRequestTask task = new SingleRequestTask(ResultBean.class);
        task.registerListener(this);
        ApiRequest request = new ApiRequest("/Api/User/editUserInfo");
        // The user id comes from AccountManager, not from the bean passed in.
        request.addParam("userId", AccountManager.getUserId());
        request.addParam("userIcon", mUserIconUrl);
        request.addParam("sex", mCheckedSex);
        // The brief alone uses addParamAllowBlank; the nickname was already checked for blankness
        // in startSave.
        request.addParamAllowBlank("resume", mBriefText.getText().toString());
        request.addParam("userName", mNickNameText.getText().toString());
        task.pushRequest(request);
        task.start();
    }

    @Override
    public boolean onResult(Response<ResultBean> result) {
        // Returns true on success and on error 20008, which get their own toasts here; any other
        // code returns false.
        boolean success = true;
        // Hidden before any branch, so the overlay comes down whatever the server replies.
        hideLoading();
        if (result.getErrorCode() == 0) {
            ToastUtils.show(R.string.modify_success);
            AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_USER_INFO_CHANGE);
            // Sent before finish() so other screens can refresh the profile.
            event.send();
            finish();
        } else if(result.getErrorCode() == 20008){
            // Error 20008 shows the duplicate-name toast and keeps the screen open so the nickname
            // can be changed.
            ToastUtils.show(R.string.username_repeat);
        } else {
            success = false;
        }
        return success;
    }

    private void showLoading() { 
        mLoadingLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        // A linear interpolator keeps the spin at a constant speed.
        animation.setInterpolator(new LinearInterpolator());
        mLoadingView.startAnimation(animation);
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        // Checking for an attached animation lets this run when none was started.
        if (mLoadingView.getAnimation() != null) {
            mLoadingView.getAnimation().cancel();
        }
    }

}
