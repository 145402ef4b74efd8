/*
 * Adapter for the album popup: each row shows a bucket's first image, its name and a mark on the
 * selected album. The selected name is read from preferences once, when the adapter is built, and
 * passed to every holder as it is created.
 */
package com.fenbezo.icos.ui.issue;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.List;

public class AlbumListItemAdapter extends AcgnAdapter<ImageBucket> {
    public String mSelectAlbumName;
    public AlbumListItemAdapter(List<ImageBucket> list) {
        super(AlbumListItemViewHolder.class, new BitmapCache());
        setData(list);
        mSelectAlbumName = PreferenceUtils.getString("last_select_album_name");
    }

    /**
     * Copies the adapter's selected name into each new holder, since holders read only their own
     * field.
     */
    @Override
    protected void onCreateViewHolder(AbsItemViewHolder viewHolder) {
        super.onCreateViewHolder(viewHolder);
        ((AlbumListItemViewHolder) viewHolder).mSelectAlbumName = mSelectAlbumName;
    }

    public static class AlbumListItemViewHolder extends AbsItemViewHolder<ImageBucket> {
        public String mSelectAlbumName;
        private ImageView mAlbumIcon;
        private TextView mAlbumName;
        private ImageView mSelectIcon;

        @Override
        protected void onCreateView() {
            setConvertView(R.layout.album_list_item);
            mAlbumIcon = (ImageView)findViewById(R.id.album_img);
            mAlbumName = (TextView)findViewById(R.id.album_name_text);
            mSelectIcon = (ImageView)findViewById(R.id.selected_album_img);
        }

        @Override
        protected void onSetItemData() {
            // Requires each bucket to hold at least one image.
            ImageItem firstImg = mItemData.imageList.get(0);
            loadImg(mAlbumIcon, firstImg.mImagePath, firstImg.mThumbnailPath, -1);
            mAlbumName.setText(mItemData.bucketName);

            boolean isAlbumSelect = false;
            // With no stored name the first row is marked, matching the first bucket
            // AbsAlbumActivity shows by default; otherwise the row whose name equals the stored
            // one is marked.
            if (StringUtils.isBlank(mSelectAlbumName)) {
                isAlbumSelect = mPosition == 0;
            } else {
                isAlbumSelect = mSelectAlbumName.equals(mItemData.bucketName);
            }
            ViewUtils.setViewVisible(mSelectIcon, isAlbumSelect);
        }
    }
}
