/*
 * Describes one sprite kind: an image resource id, a scale that defaults to 1, and a starting
 * alpha that defaults to 255, fully opaque on Paint's 0–255 scale. Instances never change after
 * construction.
 */
package com.fenbezo.icos.ui.base.flower;

public class FlowerInfo {
    /**图资源id*/
    private int mImgResId;
    /**大小*/
    private float mScale = 1;
    private int mAlpha = 255;

    public FlowerInfo(int imgResId) {
        mImgResId = imgResId;
    }

    public FlowerInfo(int imgResId, float scale) {
        mImgResId = imgResId;
        mScale = scale;
    }

    public FlowerInfo(int imgResId, float scale, int alpha) {
        mImgResId = imgResId;
        mScale = scale;
        mAlpha = alpha;
    }

    public int getImgResId() {
        return mImgResId;
    }

    public float getScale() {
        return mScale;
    }

    public int getAlpha() {
        return mAlpha;
    }
}
