/*
 * Shortcuts for resources, the inflater and screen metrics, all taken from the application
 * instance, plus two small view helpers.
 */
package com.fenbezo.icos.framework.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;

/**
 * 资源和视图的静态工具，都通过 AcgnApp 实例读取资源。
 */
public class ViewUtils {

    public static Resources getResources() {
        return AcgnApp.getInstance().getResources();
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(AcgnApp.getInstance());
    }

    public static String getString(int resId, Object... args) {
        // With no args the plain getString is used, so a string containing % is returned as
        // written instead of going through formatting.
        return args.length == 0 ? getResources().getString(resId) : getResources().getString(resId, args);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static int getDimenPx(int resId) {
        // The dimension is converted to whole pixels, rounded, and a nonzero size gives at least
        // 1.
        return getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static int getInteger(int resId) {
        return getResources().getInteger(resId);
    }

    public static float getDensity() {
        // Pixels per dp, for example 2.0 on a 320 dpi screen.
        return getResources().getDisplayMetrics().density;
    }

    /**
     * @return {屏幕宽度, 屏幕高度}，单位 px
     */
    public static int[] getPhonePixels() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The values follow the current orientation, so width and height swap when the screen
        // rotates.
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    /**
     * @param vipLevel 0-4，0 为普通用户
     * @return 头像上的 VIP 标记图片，没有标记时为 0
     */
    public static int getVipLevelIconResId(int vipLevel) {
        // Every positive level gets the same icon; 0 and negative levels get none.
        return vipLevel > 0 ? R.drawable.vip_icon : 0;
    }

    /**
     * true 为 VISIBLE，否则 GONE
     */
    public static void setViewVisible(View view, boolean visible) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
