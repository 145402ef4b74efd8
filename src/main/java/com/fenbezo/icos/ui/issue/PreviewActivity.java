/*
 * Shows images full screen in a swipeable pager, with a checkbox that marks the current image as
 * selected. The "from" extra picks which shared AlbumSelectData list is paged and which list holds
 * the selection. For FROM_ISSUE and FROM_PREVIEW_SELECTED these are the same list object. While
 * the screen is open, checked state lives in a set of image paths plus a counter. Checking an
 * image adds it to the selection list at once. Unchecking only removes its path, and the list is
 * pruned to match in onBack. Each page change refreshes the checkbox and the "n of total" title.
 */
package com.fenbezo.icos.ui.issue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    public static final int FROM_ISSUE =1;
    public static final int FROM_PREVIEW_SELECTED =2;
    public static final int FROM_ALBUM_GRID=3;
    /**
     * Chosen from the "from" intent extra, and FROM_ISSUE when the extra is absent.
     */
    private int mFrom=FROM_ISSUE;
    private CheckBox mCheckBox;
    private ViewPagerFixed mViewPager;
    private TextView mTitleNumText;
    private ArrayList<ImageItem> mData;
    private int mCurIndex;
    private ArrayList<ImageItem> mSelectData;
    private MyPageAdapter mAdapter;
    /**
     * Running count of checked images, compared against AlbumSelectData.MAX before another check
     * is accepted; it starts at the selection list's size.
     */
    private int mSelectedCount=0;
    /**
     * Paths of the currently checked images; this set, not mSelectData, decides the checkbox state
     * and which items survive updateSelectData.
     */
    private Set<String> mSelectPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_preview_activity);
        init();
    }

    private void init(){
        // Data must be loaded before the adapter is built from mData and before onUpdateCurIndex
        // reads mSelectPaths.
        initData();
        mCheckBox=(CheckBox)findViewById(R.id.photo_checkbox);
        mViewPager=(ViewPagerFixed)findViewById(R.id.gallery_viewpager);
        mAdapter = new MyPageAdapter(mData);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mTitleNumText=(TextView)findViewById(R.id.photo_num_text);

        // An out-of-range start index falls back to the first page, e.g. position 5 with 3 images
        // gives 0.
        mCurIndex=getIntent().getIntExtra("position",0);
        if(mCurIndex<0||mCurIndex>=mData.size()){
            mCurIndex=0;
        }
        mViewPager.setCurrentItem(mCurIndex);
        // Called directly because setting the start item does not deliver onPageSelected for the
        // first page, so the checkbox and title would otherwise stay unset.
        onUpdateCurIndex(mCurIndex);
    }

    private void initData(){
        Intent intent = getIntent();
        mFrom=intent.getIntExtra("from",FROM_ISSUE);
        switch (mFrom){
            case FROM_ISSUE:
                // Both fields point at one list, so checking an image already in it changes
                // nothing and unchecking removes it from that list on back.
                mData=mSelectData= AlbumSelectData.getSelectImages();
                break;
            case FROM_PREVIEW_SELECTED:
                mData=mSelectData= AlbumSelectData.getTempSelectBitmap();
                break;
            case FROM_ALBUM_GRID:
                // Pages through the current album while adding selections to the temporary
                // selection list.
                mData=AlbumSelectData.getCurAlbumBitmap();
                mSelectData= AlbumSelectData.getTempSelectBitmap();
                break;
        }
        intSelectedSigns();
    }

    @Override
    public void onBackPressed() {
        onBack();
        super.onBackPressed();
    }

    /**
     * Applies pending unchecks to the shared selection list before the activity closes.
     */
    protected void onBack(){
        updateSelectData();
        finish();
    }

    class MyPageAdapter extends PagerAdapter {

        private ArrayList<ImageItem> mDataList;
        /**
         * Four reusable page views, indexed by position modulo 4.
         */
        private ImageView[] mPhotoViews;

        public MyPageAdapter(ArrayList<ImageItem> data){
            this.mDataList=data;
            mPhotoViews=new ImageView[4];
        }

        @Override
        public int getCount() {
            return mDataList ==null?0:mDataList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the data set is
            // reported changed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            // Clears the bitmap before detaching so the released page no longer holds the image.
            ImageView img = (ImageView)object;
            if(img!=null){
                img.setImageBitmap(null);
                ((ViewPagerFixed)container).removeView(img);
            }
        }

        @Override
        public void finishUpdate(View arg0) {
        }

           /**
         * Create the page for the given position.  The adapter is responsible
         * for adding the view to the container given here, although it only
         * must ensure this is done by the time it returns from
         * {@link #finishUpdate(View)}.
         *
         * @param container The containing View in which the page will be shown.
         * @param position The page position to be instantiated.
         * @return Returns an Object representing the new page.  This does not
         * need to be a View, but can be some other container of the page.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ImageView photoView = createPhotoView(position);
            ((ViewPagerFixed)container).addView(photoView, 0);
            return photoView;
        }

        private ImageView createPhotoView(int position){
            // Slot reuse example: positions 2 and 6 both map to slot 2, so page 6 takes over page
            // 2's view after its old bitmap is cleared.
            int vpos = position % 4;
            ImageView img = mPhotoViews[vpos];

            if(img==null){
                img=new PhotoView(PreviewActivity.this);
                mPhotoViews[vpos]=img;
            }else{
                img.setImageBitmap(null);
            }

            img.setBackgroundColor(0xff000000);
            // Hands the view to the item, which puts its image into it.
            mDataList.get(position).setBitmap(img);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return img;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private void intSelectedSigns(){

        // The counter starts from the list size. The path set drops duplicate paths, so the two
        // can differ if the list repeats a path.
        mSelectedCount = mSelectData.size();
        mSelectPaths=new HashSet<>();
        for(ImageItem item:mSelectData){
            mSelectPaths.add(item.mImagePath);
        }
    }

    private void updateSelectData(){
        // Iterates over a copy because removing from mSelectData while looping over it would throw
        // ConcurrentModificationException.
        ArrayList<ImageItem>  selectCopy = new ArrayList<>(mSelectData);
        for(ImageItem item:selectCopy){
            // An item stays in the selection only if its path is still checked.
            if(mSelectPaths.contains(item.mImagePath)==false){
                mSelectData.remove(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBack();
                break;
        }
    }

    private void onUpdateCurIndex(int position){
        this.mCurIndex=position;
        // Title example: index 2 of 5 images passes 3 and 5 to the format string.
        boolean isChecked = mSelectPaths.contains(mData.get(position).mImagePath);
        updateChecked(isChecked);
        mTitleNumText.setText(getString(R.string.issue_preview_title_num, position + 1, mData.size()));
    }

    private void updateChecked(boolean isChecked){
        // The listener is detached so setting the state in code is not taken as a user toggle that
        // would change the path set or counter.
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(isChecked);
        mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            onUpdateCurIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private CompoundButton.OnCheckedChangeListener  mCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            ImageItem curItem= mData.get(mCurIndex);

            if(isChecked){
                // At the limit the box is unchecked with the listener detached, so neither the set
                // nor the counter changes.
                if(mSelectedCount>= AlbumSelectData.MAX){
                    updateChecked(false);
                    ToastUtils.showLimited(R.string.only_choose_num);
                }else if(curItem.isTooLarge()){
                    buttonView.setChecked(false);
                    ToastUtils.showLimited(R.string.choose_img_too_big);
                }else{
                    // Checking an item again does not add a second copy to the list.
                    if(mSelectData.contains(curItem)==false){
                        mSelectData.add(curItem);
                    }
                    mSelectPaths.add(curItem.mImagePath);
                    mSelectedCount++;
                }
            }else{
                // Only the path set and counter change here; the list entry is removed later, in
                // updateSelectData.
                mSelectPaths.remove(curItem.mImagePath);
                mSelectedCount--;
            }
        }
    };
}
