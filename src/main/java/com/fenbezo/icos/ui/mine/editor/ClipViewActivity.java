/*
 * Crops a photo and returns the path of the cropped file. The source path comes in the "photo"
 * extra and is loaded into ClipImageLayout. Tapping clip_ok picks a new .jpg file in the SD-card
 * image directory, shows a spinning overlay and clips and saves on a pool thread. onComplete then
 * posts back to hide the overlay, set RESULT_OK with the path under "cilpPhoto" and finish;
 * back_btn finishes with no result set.
 */
package com.fenbezo.icos.ui.mine.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.framework.utils.FileUtil;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.BaseActivity;

import java.io.File;

public class ClipViewActivity extends BaseActivity {

    private ClipImageLayout mClipImage;
    private String mPhotoFilePath;
    private View mLoadingLayout;
    private ImageView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_view_activity);
        // getExtras() must be non-null here, so the launching intent has to carry the "photo"
        // extra.
        mPhotoFilePath = (String)getIntent().getExtras().get("photo");
        initViews();
    }

    private void initViews() {
        TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.clip_icon);
        mClipImage = (ClipImageLayout)findViewById(R.id.clip_view);
        mClipImage.loadBitmap(mPhotoFilePath);
        mLoadingLayout = findViewById(R.id.loading_layout);
        // The overlay stays hidden except while a clip is being saved.
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingView = (ImageView)findViewById(R.id.loading_img);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn :
                finish();
                break;
            case R.id.clip_ok:
                clipBitmap();
                break;
            default :
                break;
        }
    }

    private void clipBitmap() {
        File imageDir = BitmapManager.getSDCardImageDir();
        // With no image directory only a toast is shown; the screen stays open and no result is
        // set.
        if (imageDir == null) {
            ToastUtils.showLimited(R.string.sdcard_error);
        } else {
            // The name is the current time in milliseconds, e.g. a clock of 1700000000000 gives
            // "1700000000000.jpg"; any file already there is deleted first.
            File file = new File(imageDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (file.exists()) {
                FileUtil.delete(file);
            }
            AsyncSaveBitmap(file);
        }
    }

    private void AsyncSaveBitmap(final File file) {
        showLoading();
        // Clipping and saving run off the UI thread; the overlay stays up until onComplete's
        // posted runnable hides it.
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                saveBitmap(file);
            }
        });
    }

    private void saveBitmap(File file) {
        // Runs on the pool thread, and onComplete is called with the path once saveBitmap returns.
        Bitmap bitmap = mClipImage.clip();
        BitmapManager.saveBitmap(bitmap, file);
        onComplete(file.getPath());
    }

    private void onComplete(final String filePath) {
        // Called from the pool thread, so the view and result work is posted through AcgnApp.post.
        AcgnApp.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Intent intent = new Intent();
                LogUtils.d("devuser","item: "+filePath);
                // The key "cilpPhoto" is read by SelectPictureActivity, so both must be spelled
                // alike.
                intent.putExtra("cilpPhoto",filePath);
                ClipViewActivity.this.setResult(RESULT_OK, intent);
                ClipViewActivity.this.finish();
            }
        });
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
