/*
 * Base screen for picking photos from the device's albums. init loads buckets through AlbumHelper,
 * shows the one whose name is stored under last_select_album_name (else the first) and fills a
 * grid whose position 0 is the camera entry. The album button opens a popup list that swaps the
 * grid content and stores the new name. A camera shot's file path is kept in a field and in saved
 * state, so onActivityResult can read it after the activity is recreated. Subclasses decide what a
 * photo tap and a finished capture do.
 */
package com.fenbezo.icos.ui.issue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsAlbumActivity extends BaseActivity {
    public static final int CAMERA_REQUEST_CODE = 1;
    private GridView mPhotoGrid;
    private AlbumHelper mHelper;
    public List<ImageBucket> mContentList;
    /**
     * Photos of the album now shown; the popup handler refills this same list in place and
     * subclasses read it.
     */
    protected ArrayList<ImageItem> mDataList;
    protected AlbumGridViewAdapter mPhotoGridAdapter;
    private TextView mAlbumName;
    private PopupWindow mAlbumListPopupWindow;

    private static final String CAMERA_FILE_PATH = "cameraFilePath";
    /**
     * Target file of the last camera launch; set in gotoCamera, restored in onCreate and written
     * in onSaveInstanceState.
     */
    private String mCameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before init so a capture started before the activity was recreated can still be
        // handled in onActivityResult.
        if (savedInstanceState != null) {
            mCameraFilePath = savedInstanceState.getString(CAMERA_FILE_PATH);
        }
        // The layout must be set before init, which looks up views by id.
        setContentView(R.layout.issue_album_activity);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds every cell when the screen comes back to the front, so cells reflect state
        // changed while another screen was shown.
        mPhotoGridAdapter.notifyDataSetChanged();
    }

    protected void init() {
        mPhotoGrid = (GridView) findViewById(R.id.photo_grid);
        mAlbumName = (TextView) findViewById(R.id.album_btn);
        mHelper = AlbumHelper.getHelper();
        mHelper.init(getApplicationContext());

        mContentList = mHelper.getImagesBucketList(true);

        mDataList = new ArrayList<>();

        // With no buckets, mDataList stays empty and the album name keeps its layout text.
        if (mContentList.size() > 0) {
            String lastSelectAlbumName = PreferenceUtils.getString("last_select_album_name");
            // Falls back to the first bucket when the stored name is missing or matches none; the
            // loop stops at the first bucket with an equal name.
            ImageBucket selectImageBucket = mContentList.get(0);
            for (ImageBucket imageBucket:mContentList) {
                if (imageBucket.bucketName.equals(lastSelectAlbumName)) {
                    selectImageBucket = imageBucket;
                    break;
                }
            }
            mDataList.addAll(selectImageBucket.imageList);
            mAlbumName.setText(selectImageBucket.bucketName);
        }

        mPhotoGridAdapter = new AlbumGridViewAdapter();

        mPhotoGridAdapter.setData(mDataList);
        mPhotoGrid.setAdapter(mPhotoGridAdapter);
        mPhotoGridAdapter.setListView(mPhotoGrid);

        mPhotoGrid.setOnItemClickListener(mGridItemClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAMERA_FILE_PATH, mCameraFilePath);
    }

    private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the camera entry that AlbumGridViewAdapter inserts, so only positions
            // from 1 reach the subclass.
            if (position == 0) {
                gotoCamera();
            } else {
                onItemClickListener(position);
            }
        }
    };

    protected abstract void onItemClickListener(int position);

    public void gotoCamera() {
        // The file name is the current millisecond time with a .jpg suffix; the returned path is
        // kept for onActivityResult.
        mCameraFilePath =  ActivityUtils.gotoCameraForResult(this, System.currentTimeMillis() + ".jpg", CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the camera request code is handled, and the existence check
        // runs onCameraActivityResult only when the file is actually on disk.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    File file = new File(mCameraFilePath);
                    if (file.exists()) {
                        onCameraActivityResult(mCameraFilePath);
                    }
                    break;
            }
        }
    }

    protected abstract void onCameraActivityResult(String filePath);

    @Override
    public void onClick(View v) {
        // back_btn closes the screen and album_btn opens the album popup; other ids are left to
        // subclasses.
        switch (v.getId()) {
            case R.id.back_btn: {
                finish();
            }
            break;

            case R.id.album_btn: {
                showAlbumList();
            }
            break;
        }
    }

    private void showAlbumList() {
        // A fresh ListView and AlbumListItemAdapter are built on each open, so the adapter reads
        // the latest stored album name for its selected mark.
        ListView albumList = new ListView(this);
        albumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumList.setDivider(new ColorDrawable(getResources().getColor(R.color.album_list_divider)));
        albumList.setDividerHeight(ViewUtils.getDimenPx(R.dimen.one_pixel));
        AlbumListItemAdapter adapter = new AlbumListItemAdapter(mContentList);
        albumList.setAdapter(adapter);
        albumList.setOnItemClickListener(mAlbumItemClickListener);

        mAlbumListPopupWindow = new PopupWindow(albumList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAlbumListPopupWindow.setTouchable(true);
        mAlbumListPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFF0000));
        mAlbumListPopupWindow.setOutsideTouchable(true);

        // With outside touches enabled, a tap outside the popup reaches this interceptor as
        // ACTION_OUTSIDE; it dismisses the popup and consumes the event, while other touches pass
        // on to the list.
        mAlbumListPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissAlbumListPop();
                    return true;
                }
                return false;
            }
        });

        mAlbumListPopupWindow.showAsDropDown(findViewById(R.id.title_layout));
    }

    private AdapterView.OnItemClickListener mAlbumItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Refills the shared list in place, gives it to the grid adapter again and stores the
            // bucket name, so the next init and the next popup both treat this album as selected.
            mDataList.clear();
            ImageBucket imageBucket = mContentList.get(position);
            mDataList.addAll(imageBucket.imageList);
            mAlbumName.setText(imageBucket.bucketName);
            mPhotoGridAdapter.setData(mDataList);
            PreferenceUtils.putString("last_select_album_name", imageBucket.bucketName);
            dismissAlbumListPop();
        }
    };

    private void dismissAlbumListPop() {
        // Nulls the reference after dismissing, so a second call, such as an outside tap after an
        // item click, does nothing.
        if (mAlbumListPopupWindow != null) {
            mAlbumListPopupWindow.dismiss();
            mAlbumListPopupWindow = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the mHelper.init call made in init.
        mHelper.clear();
    }
}
