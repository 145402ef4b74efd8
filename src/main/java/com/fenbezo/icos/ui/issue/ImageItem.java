/*
 * Describes one photo by id, thumbnail path and file path. isTooLarge reads the file's width and
 * height into a cached array and flags extreme aspect ratios; setBitmap reuses that array to
 * choose a decode width and loads on ThreadPoolUtil's pool. Equality is by file path.
 */
package com.fenbezo.icos.ui.issue;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageItem {
    protected static final String TAG = "ImageItem";

    public String mImageId; // 图片的id
    public String mThumbnailPath; // 图片的缩略图片路径
    public String mImagePath; // 图片的路径

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.mThumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public void setBitmap(final ImageView imageView) {
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Width starts at 720; for a flagged image it becomes the width that keeps the
                    // aspect ratio at height 2000, if smaller. E.g. 1000×5000 gives 2000/5000×1000
                    // = 400, so 400; 5000×1000 gives 10000, so 720 stays.
                    int desW = 720;
                    if (isTooLarge()) {
                        int w = (int) (2000F / mWh[1] * mWh[0]);
                        desW = Math.min(desW, w);
                    }
                    final Bitmap bitmap = BitmapManager.getDesBitmap(mImagePath, desW, -1);
                    // The decoded bitmap is handed back through AcgnApp.post before it is set on
                    // the view.
                    AcgnApp.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private int[] mWh;

    public boolean isTooLarge() {
        if (mWh == null) {
            mWh = new int[2];
        }

        try {
            BitmapManager.getImgWH(mImagePath, mWh);
            float w = mWh[0];
            float h = mWh[1];
            // Flags a ratio above 4 either way, e.g. 1000×5000 gives 5 and is flagged; zero sizes
            // and a missing file give false.
            if (w > 0 && h > 0 && ((w / h) > 4 || (h / w) > 4)) {
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof  ImageItem) {
            ImageItem target = (ImageItem) o;
            // Two items are equal when this one's path is non-empty and equals the other's, which
            // contains and remove in the selection lists rely on.
            return !TextUtils.isEmpty(mImagePath) && mImagePath.equals(target.mImagePath);
        }
        return super.equals(o);
    }
}
