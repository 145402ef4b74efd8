/*
 * Static store shared across the album screens: a committed selection, a working copy edited while
 * picking, and the album list handed to preview.
 */
package com.fenbezo.icos.ui.issue;

import java.util.ArrayList;

public class AlbumSelectData {
    /**
     * 最多能选择20张
     */
    public static final int MAX = 20;

    private static ArrayList<ImageItem> mSelectImages = new ArrayList<ImageItem>();

    /**
     * 当前预览展示的图片
     */
    private static ArrayList<ImageItem> curAlbumBitmap;

    /**
     * 临时操作列表，用于在相册选择栏目的操作
     */
    private static ArrayList<ImageItem> tempSelectBitmap;

    public static void clearSelect() {
        mSelectImages.clear();
    }

    public static void clearTempSelect() {
        tempSelectBitmap = null;
    }

    public static void clearCurAlbum() {
        curAlbumBitmap = null;
    }

    public static ArrayList<ImageItem> getSelectImages() {
        return mSelectImages;
    }

    public static void setSelectImages(ArrayList<ImageItem> images) {
        // Clears before copying, so passing the very list returned by getSelectImages would leave
        // it empty; null just clears.
        mSelectImages.clear();

        if (images != null) {
            mSelectImages.addAll(images);
        }
    }

    public static ArrayList<ImageItem> getTempSelectBitmap() {
        // Created lazily as a copy of the committed selection, so edits stay apart until
        // setSelectImages commits them; clearTempSelect makes the next call copy afresh.
        if (tempSelectBitmap == null) {
            tempSelectBitmap = new ArrayList<ImageItem>(mSelectImages);
        }
        return tempSelectBitmap;
    }


    public static ArrayList<ImageItem> getCurAlbumBitmap() {
        return curAlbumBitmap;
    }

    public static void setCurAlbumBitmap(ArrayList<ImageItem> curAlbumBitmap) {
        AlbumSelectData.curAlbumBitmap = curAlbumBitmap;
    }
}
