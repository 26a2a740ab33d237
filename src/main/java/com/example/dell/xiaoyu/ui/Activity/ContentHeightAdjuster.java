/*
 * Resizes an activity's root content view when the visible window height changes, so layouts
 * shrink above a soft keyboard. attach builds an instance whose global layout listener keeps it
 * alive. On each layout pass the listener measures the visible frame, and when that differs from
 * the previous reading the root height is recomputed against the screen height minus any
 * navigation bar. Attach it after setContentView, since the root is taken as the first child of
 * the content frame.
 */
package com.example.dell.xiaoyu.ui.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 键盘弹出或隐藏时调整 Activity 根布局的高度
 * 使用:ContentHeightAdjuster.attach(this);
 */

public class ContentHeightAdjuster {

    /**
     * Callers keep no reference; the listener registered in the constructor holds the instance.
     */
    public static void attach(Activity activity) {
        new ContentHeightAdjuster(activity);
    }

    private View contentView; //Activity的根view
    /**
     * Held by reference, so assigning its height later changes the live root's layout params.
     */
    private FrameLayout.LayoutParams contentParams; //Activity的根view的区域参数
    private int lastVisibleHeight; //上一次view的可见高度
    private int navigationBarHeight = 0; //navigationBar高度

    private ContentHeightAdjuster(Activity activity) {
        //获取整个Activity区域最原始的根View
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        //设置View树（整个窗口区域）变化监听回调
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        //保存原始布局区域参数
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        //判断是否含有navigationBar
        if (hasNavigationBar(activity)) {
            // Left at 0 when no bar is detected, which makes the full root height count as
            // content.
            navigationBarHeight = getNavigationBarHeight(activity);
        }
    }

    /**
     * 可见高度变化时，根据键盘是否弹起重新设置根布局高度
     */
    private void adjustContentHeight() {
        //获取整个可见区域
        int currentVisibleHeight = getVisibleHeight();

        // lastVisibleHeight starts at 0, so the first pass always adjusts. The requestLayout below
        // triggers another pass, and this check stops it repeating when the height is unchanged.
        if (currentVisibleHeight != lastVisibleHeight) {
            int originHeight = 0;
            int scanHeight = 0;
            /*屏幕内容高度*/
            if (navigationBarHeight > 0) {
                originHeight = contentView.getRootView().getHeight() - navigationBarHeight;
            } else {
                originHeight = contentView.getRootView().getHeight();
            }
            scanHeight = originHeight - currentVisibleHeight;
            /*如果可见区域占布局高度小于 3/4，则认为是键盘已弹出*/
            if (scanHeight > originHeight / 4) {
                contentParams.height = originHeight - scanHeight + 250;
            } else {
                contentParams.height = originHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * 得到contentView的当前可见区域的bottom坐标 - top坐标，
     * 来对contentView的高度进行重置
     *
     * @return
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        return r.bottom - r.top;
    }

    /**
     * 判断是否有navigation bar
     *
     * @param context
     * @return
     */
    public boolean hasNavigationBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        DisplayMetrics rect = new DisplayMetrics();
        display.getMetrics(rect);
        int navigationBarHeight = getNavigationBarHeight(context);
        // 可用区域 是否包含虚拟按钮区域
        boolean hasNavBar = rect.heightPixels + navigationBarHeight <= point.y;
        return hasNavBar;
    }


    /**
     * 获取 虚拟按键的高度
     *
     * @param context
     * @return
     */
    public int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // A zero id means the platform has no such dimension, and the height stays 0.
        if (resourceId != 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
