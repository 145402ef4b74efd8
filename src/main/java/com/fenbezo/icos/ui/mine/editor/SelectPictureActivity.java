/*
 * Album screen that sends a picked or camera photo through ClipViewActivity before returning it. A
 * grid tap or a camera result starts ClipViewActivity with the path in "photo" under
 * CLIP_PICTURE_CODE. When that returns RESULT_OK, the clipped path from "cilpPhoto" goes back to
 * this screen's caller under "photo" and this screen finishes.
 */
package com.fenbezo.icos.ui.mine.editor;

import android.app.Activity;
import android.content.Intent;

import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.issue.AbsAlbumActivity;
import com.fenbezo.icos.ui.issue.ImageItem;

public class SelectPictureActivity extends AbsAlbumActivity {

    /**
     * Request code that onActivityResult matches to recognise the clip screen's reply.
     */
    public static final int CLIP_PICTURE_CODE = 3;

    @Override
    protected void onItemClickListener(final int position) {
        ImageItem item = mPhotoGridAdapter.getItem(position);
        gotoClipView(this, item.mImagePath);
    }

    private static void gotoClipView(Activity acitvity, String photoFilePath) {
        Intent intent = new Intent();
        intent.putExtra("photo", photoFilePath);
        intent.setClass(acitvity, ClipViewActivity.class);
        ActivityUtils.startActivityForResult(acitvity, intent, CLIP_PICTURE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A clip left without RESULT_OK (its back button) keeps this screen open for another pick.
        if (resultCode == Activity.RESULT_OK) {
            if (CLIP_PICTURE_CODE == requestCode) {
                // The key must match the one ClipViewActivity writes.
                String path = data.getStringExtra("cilpPhoto");
                onComplete(path);
            }
        }
    }

    @Override
    protected void onCameraActivityResult(String filePath) {
        gotoClipView(this, filePath);
    }

    private void onComplete(String filePath) {
        Intent intent = new Intent();
        // The caller reads the clipped path under "photo".
        intent.putExtra("photo", filePath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
