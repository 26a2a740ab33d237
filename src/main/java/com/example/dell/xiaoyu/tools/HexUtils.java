package com.example.dell.xiaoyu.tools;

import android.content.Context;

/**
 * SetRouterAC calls init(this) when it sets up; init keeps the application context.
 */
public class HexUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
