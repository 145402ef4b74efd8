/*
 * Launches the camera, the system gallery or the app's SelectPictureActivity for a result, and
 * onActivityResult turns the returned Intent into an image file path. Every launch goes through
 * ActivityUtils.startActivityForResult, so it shares the 700 ms throttle with other screen
 * launches and may be dropped silently. The camera writes to a fixed capture.jpg in the SD-card
 * image directory, and any previous capture.jpg is deleted first.
 */
package com.fenbezo.icos.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.ui.mine.editor.SelectPictureActivity;

import java.io.File;

public class ImagePicker {

    private static final String CAPTURE_FILE_NAME = "capture.jpg";
    private static final String CROP_FILE_NAME = "crop.jpg";
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private static final int REQUEST_CAMERA = 1;
    /**
     * Shares the value 2 with SELECT_PICTURE_CODE, so gallery and selector results reach the same
     * case in onActivityResult.
     */
    public static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    public static final int SELECT_PICTURE_CODE = 2;

    public static void getBitmapFromCamera(Activity activity) {
        // Null means there is no SD-card image directory; getFile has already shown a toast.
        File capture = getFile(CAPTURE_FILE_NAME);
        if (capture == null) {
            return;
        }
        if (capture.exists()) {
            FileUtil.delete(capture);
        }
        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full image to this file rather than into the result Intent.
        in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capture));
        try {
        	// An ActivityNotFoundException, meaning no app handles the capture action, becomes a
        	// toast instead of a crash.
        	ActivityUtils.startActivityForResult(activity, in, REQUEST_CAMERA);
        }
        catch (ActivityNotFoundException e) {
            ToastUtils.showLimited(R.string.found_no_camera);
        }
    }

    public static void getBitmapFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Offers all images in external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        try {
        	// A missing gallery app is reported by toast, the same way as a missing camera.
        	ActivityUtils.startActivityForResult(activity, intent, REQUEST_GALLERY);
        }
        catch (ActivityNotFoundException e) {
            ToastUtils.showLimited(R.string.found_no_gallery);
        }
    }

    /**
     * When BitmapManager has no SD-card image directory, shows a toast and returns null.
     */
    private static File getFile(String fileName) {
        File cameraDir = BitmapManager.getSDCardImageDir();
        File file = null;
        if (cameraDir != null) {
            file = new File(cameraDir, fileName);
        } else {
            ToastUtils.showLimited(com.fenbezo.icos.R.string.sdcard_error);
        }
        return file;
    }


    public static void selectPicture(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectPictureActivity.class);
        ActivityUtils.startActivityForResult(activity, intent, SELECT_PICTURE_CODE);
    }

    /**
     * A path comes back only for RESULT_OK with request code 2, so data must be non-null then: the
     * "photo" extra of SelectPictureActivity, or the file of the image the gallery picked. Every
     * other case returns null.
     */
    public static String onActivityResult(Activity activity,int requestCode, int resultCode,
			Intent data) {
        if (Activity.RESULT_OK == resultCode) {
        	switch (requestCode) {
        	case SELECT_PICTURE_CODE:
        		// No data Uri means the in-app selector answered, with the path in the "photo"
        		// extra.
        		if (data.getData() == null) {
        			return data.getStringExtra("photo");
        		}
        		// The gallery (REQUEST_GALLERY) answers with the picked image's address and no extras.
        		Cursor cursor = activity.getContentResolver().query(data.getData(),
        				new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        		try {
        			// Reads the file path from the DATA column of the first row; a null or empty
        			// cursor gives null.
        			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        		} finally {
        			// The finally block closes the cursor even after the return value above has
        			// been computed.
        			if (cursor != null) {
        				cursor.close();
        			}
        		}
        	default:
        		break;
        	}
        }
        return null;
	}
}
