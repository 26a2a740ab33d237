/*
 * Converts between dp and px using the display density.
 */
package com.example.dell.xiaoyu.tools;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /**
     * Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5, giving 5px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
