package com.example.dell.xiaoyu.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与设备标识
 */
public class ScreenUtil {

    /**
     * Screen width and height in dp: callers subtract dp margins from it and convert the rest to px.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{(int) (dm.widthPixels / dm.density), (int) (dm.heightPixels / dm.density)};
    }

    /**
     * Height of an action bar (android:actionBarSize) in px.
     */
    public static float getToolBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float height = a.getDimension(0, 0);
        a.recycle();
        return height;
    }

    /**
     * Status bar height in px, 0 if the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The device's ANDROID_ID, which the app sends as its loginToken; "" when the system has none.
     */
    public static String getToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
