/*
 * Adapts the list of issue images into grid cells: one per ImageItem, plus a trailing add cell
 * while the count is not AlbumSelectData.MAX. Each ViewHolder shows either the add button or an
 * image with a delete button, a cover icon on the first image, and an upload badge read from
 * IssueManager. The delete listener given to the constructor is passed into every holder, and each
 * holder tags its delete button with its position so the listener knows which image to remove.
 */
package com.fenbezo.icos.ui.issue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

public class IssueGridAdapter extends AcgnAdapter<ImageItem>{

    private View.OnClickListener mDelBtnClickListener;

	public IssueGridAdapter(View.OnClickListener listener) {
		super(ViewHolder.class, new BitmapCache());
        mDelBtnClickListener = listener;
	}

    @Override
    protected void onCreateViewHolder(AbsItemViewHolder holder) {
        super.onCreateViewHolder(holder);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.init(mDelBtnClickListener);
    }

    public static class ViewHolder extends AbsItemViewHolder<ImageItem>{
		private ImageView mImage;
        private ImageView mUpdateStateImg;
        private TextView mUpdateStateText;
        private View mUpdateStateLayout;
		private View mDelBtn;
		private ImageView mCoverIcon;
        private View.OnClickListener mDelBtnClickListener;

        public void init(View.OnClickListener listener) {
            mDelBtnClickListener = listener;
        }

		@Override
		protected void onCreateView() {
			setConvertView(R.layout.issue_grid_item);
			mImage = (ImageView) findViewById(R.id.item_grid_image);
			mDelBtn = findViewById(R.id.del_btn);
            mUpdateStateLayout = findViewById(R.id.update_state_layout);
            mUpdateStateImg = (ImageView) findViewById(R.id.update_state_img);
            mUpdateStateText = (TextView) findViewById(R.id.update_state_text);
			mCoverIcon = (ImageView) findViewById(R.id.cover_icon);
		}

		@Override
		protected void onSetItemData() {
			// A position equal to the data size is the add cell; it hides the delete button and
			// upload badge and clears the image tag.
			if (mPosition == mAdapter.getAllData().size()) {
                // 添加按钮
				LogUtils.d("ViewHolder",
						"position=" + mPosition);
				mDelBtn.setVisibility(View.GONE);
                mUpdateStateLayout.setVisibility(View.GONE);
				mImage.setImageResource(R.drawable.issue_add_photo_btn);
				mImage.setTag(null);
			} else {
				mDelBtn.setVisibility(View.VISIBLE);
                // tag 为图片位置，供删除按钮的点击监听使用
				mDelBtn.setTag(mPosition); 
				mDelBtn.setOnClickListener(mDelBtnClickListener);
				// The image path is kept as the ImageView's tag alongside loading it.
				mImage.setTag(mItemData.mImagePath);
				loadImg(mImage, mItemData.mImagePath, mItemData.mThumbnailPath, -1);
                setUploadState(mItemData.mImagePath);
			}

			// Only position 0 shows the cover icon, and only when there is at least one image;
			// with an empty list, position 0 is the add cell and gets no icon.
			if (mPosition == 0 && mAdapter.getAllData().size() > 0) {
                // 显示封面图标
                mCoverIcon.setVisibility(View.VISIBLE);
			} else {
                mCoverIcon.setVisibility(View.GONE);
            }
		}

        /**
         * NONE hides the badge and SUCCEED shows only the success icon. FAIL_NO_FILE shows the
         * missing-file icon and text, and any other state shows the generic failure icon and text.
         */
        private void setUploadState(String imgPath) {
            int state = IssueManager.getInstance().getImgUploadState(imgPath);
            if (state == IssueManager.IMG_UPLOAD_STATE_NONE) {
                mUpdateStateLayout.setVisibility(View.GONE);
            } else {
                mUpdateStateLayout.setVisibility(View.VISIBLE);
                if (IssueManager.IMG_UPLOAD_STATE_SUCCEED == state) {
                    mUpdateStateImg.setImageResource(R.drawable.upload_succeed);
                    mUpdateStateText.setVisibility(View.GONE);
                } else if (IssueManager.IMG_UPLOAD_STATE_FAIL_NO_FILE == state) {
                    mUpdateStateText.setVisibility(View.VISIBLE);
                    mUpdateStateText.setText(R.string.img_upload_not_file_msg);
                    mUpdateStateImg.setImageResource(R.drawable.upload_not_file);
                } else {
                    mUpdateStateText.setVisibility(View.VISIBLE);
                    mUpdateStateText.setText(R.string.img_upload_fail);
                    mUpdateStateImg.setImageResource(R.drawable.upload_fail);
                }
            }
        }
	}
	
	@Override
	public int getCount() {
		// Adds one cell for the add button unless the size is exactly MAX. A full list therefore
		// shows MAX image cells and no add cell.
		return getAllData().size()!=AlbumSelectData.MAX ? getAllData().size() + 1
				: AlbumSelectData.MAX;
	}
}
