/*
 * Multi-select album screen built on AbsAlbumActivity. Grid checkboxes add or remove photos in the
 * shared working list from AlbumSelectData, capped at AlbumSelectData.MAX and refusing images that
 * isTooLarge flags, and the complete button shows the running count. Preview opens PreviewActivity
 * on the tapped photo or on the selection; complete, or a finished camera shot, commits the
 * working list and moves to IssueActivity. onDestroy drops the working and current-album lists, so
 * the next visit starts again from the committed selection.
 */
package com.fenbezo.icos.ui.issue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;

import java.util.ArrayList;

public class AlbumActivity extends AbsAlbumActivity {
    private static final String TAG = "AlbumActivity";

    private TextView mPreviewBtn;
    private TextView mCompleteBtn;
    private ArrayList<ImageItem> mTempSelectedPhoto;

    @Override
    protected void init() {
        super.init();
        mCompleteBtn = (TextView) findViewById(R.id.complete_btn);
        mPreviewBtn = (TextView) findViewById(R.id.preview_btn);

        View bottomView = findViewById(R.id.bottom_layout);
        bottomView.setVisibility(View.VISIBLE);
        mCompleteBtn.setVisibility(View.VISIBLE);
        mPreviewBtn.setVisibility(View.VISIBLE);

        // The working list comes from AlbumSelectData, so grid cells read this same instance; on
        // first use it starts as a copy of the committed selection.
        mTempSelectedPhoto = AlbumSelectData.getTempSelectBitmap();
        updateCompleteBtnText();

        // Setting this listener is what makes AlbumItemViewHolder show checkboxes.
        mPhotoGridAdapter.setOnItemCheckedChangeListener(mOnItemCheckedChangeListener);
    }

    @Override
    protected void onItemClickListener(int position) {
        // Publishes the shown album through AlbumSelectData before PreviewActivity is started.
        AlbumSelectData.setCurAlbumBitmap(mDataList);
        gotoPreview(PreviewActivity.FROM_ALBUM_GRID, position - 1); //第一项是相机
    }

    @Override
    protected void onCameraActivityResult(String filePath) {
        LogUtils.d(TAG, "onActivityResult mCameraFilePath =" + filePath);
        ImageItem takePhoto = new ImageItem();
        takePhoto.mImagePath = filePath;
        // A fresh capture is added to the selection and committed at once, ending this screen.
        mTempSelectedPhoto.add(takePhoto);
        onComplete();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the count, since the shared working list may have changed while another screen
        // was in front.
        isShowOkBt();
        mPhotoGridAdapter.notifyDataSetChanged();
    }

    private CompoundButton.OnCheckedChangeListener mOnItemCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ImageItem imageItem = (ImageItem) buttonView.getTag();
            if (isChecked) {
                // The cap is tested first, e.g. with 20 already selected a 21st tick is undone
                // without reading the file's size. Unchecking here re-enters this listener with
                // isChecked false, running the removal branch before this return.
                if (mTempSelectedPhoto.size() >= AlbumSelectData.MAX) {
                    buttonView.setChecked(false);
                    ToastUtils.showLimited(R.string.only_choose_num);
                    return;
                }
                if (imageItem.isTooLarge()) {
                    buttonView.setChecked(false);
                    ToastUtils.showLimited(R.string.choose_img_too_big);
                    return;
                }
                // contains uses ImageItem.equals, which compares paths, so the same photo is never
                // added twice.
                if (!mTempSelectedPhoto.contains(imageItem)) {
                    mTempSelectedPhoto.add(imageItem);
                    updateCompleteBtnText();
                }
            } else {
                mTempSelectedPhoto.remove(imageItem);
                updateCompleteBtnText();
            }
            isShowOkBt();
        }
    };

    private void updateCompleteBtnText() {
        mCompleteBtn.setText(getString(R.string.complete_num, mTempSelectedPhoto.size(), AlbumSelectData.MAX));
    }

    public void isShowOkBt() {
        updateCompleteBtnText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // super.onClick has already handled the back and album buttons; preview and complete are
        // refused with a toast while nothing is selected.
        if (mTempSelectedPhoto.size() == 0 && (id == R.id.complete_btn || id == R.id.preview_btn)) {
            ToastUtils.showLimited(R.string.please_choose_img);
        } else {
            switch (id) {
                case R.id.preview_btn:
                    gotoPreview(PreviewActivity.FROM_PREVIEW_SELECTED, 0);
                    break;

                case R.id.complete_btn:
                    onComplete();
                    break;
            }
        }
    }

    private void gotoPreview(int from, int pos) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlbumSelectData.clearTempSelect();
        AlbumSelectData.clearCurAlbum();
    }

    private void onComplete() {
        // setSelectImages copies the working list into the committed one; onDestroy after finish
        // then discards the working list.
        AlbumSelectData.setSelectImages(AlbumSelectData.getTempSelectBitmap());
        startActivity(IssueActivity.class);
        finish();
    }
}
