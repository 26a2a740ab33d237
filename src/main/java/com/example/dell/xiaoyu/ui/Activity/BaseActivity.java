/*
 * Base for the app's screens that keeps session state in static fields shared by every subclass
 * and sets up each screen in a fixed order. onCreate first checks a saved bundle for a token. If
 * one is present, it stores the token, relaunches the welcome screen in a cleared task and returns
 * before any layout work. Otherwise it inflates the subclass layout from getLayoutId, applies the
 * status bar and window settings, and records the activity in activityStack. It then binds views
 * with ButterKnife and only after that calls initViews, so bound fields are ready there. onDestroy
 * removes the stack entry and calls releaseResources.
 */
package com.example.dell.xiaoyu.ui.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.example.dell.xiaoyu.R;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These statics live for the process, not the activity, so a value set by one screen is seen
     * by every other screen until it is reset or the process dies.
     */
    public static ArrayList placeNames;
    public static ArrayList placeCodes;
    public static boolean accountMsgOn = false;
    public static boolean deviceMsgOn = false;
    public static boolean lockOperateMsgOn = false;
    public static boolean isSelected = false;
    public static Boolean isMember;
    public static boolean contactPermissionRequested = false;
    public static String token = null;
    public static String userId = "";
    public static String phone = null;
    public static String nickname = null;
    public static String userTrueName = null;
    public static int masterType;
    public static String currentDeviceCode = "";
    public static int loginAccountType;
    public static String currentCompanyName;
    public static String currentCompanyCode;
    public static int totalCount = 0;
    public static int issuedOut = 0;
    public static String imagePath;
    public static String employeesNumber;
    public static int lockCount;
    public static String companyStatus = "";
    public static String clipFamilyCode;
    public static Map<String, Object> paramMap;
    public static int clipTarget = 0;
    public static int aliasSequence = 1;
    public static int mode = 0;
    public static int lockRegType = 0;
    /**
     * Holds each activity whose onCreate got past the token check, in creation order; finishAll
     * walks this list and onDestroy removes entries from it.
     */
    public static ArrayList<Activity> activityStack = new ArrayList<>();
    /**
     * Built once at class load from the external storage root, with the folder name appended to
     * that root path.
     */
    public static String appDataDir = Environment.getExternalStorageDirectory() + "/xinglandata".trim();
    private Context appContext;
    /**
     * Time of the last accepted touch. Because it is seeded at class load, a touch within 500 ms
     * of the class loading is treated as a repeat.
     */
    private static long lastClickTime;
    public boolean isInitialized = false;

    static {
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果 savedInstanceState 中保存了 token，则重新从欢迎页启动
        Log.e("123", "bundle:" + savedInstanceState);
        // Taking this branch skips setContentView, the stack entry, view binding and initViews.
        // The return only leaves this method, so a subclass's own onCreate still runs after its
        // super call.
        if (savedInstanceState != null && savedInstanceState.getString("token") != null) {
            Log.e("1231", "token restored");
            isInitialized = true;
            token = savedInstanceState.getString("token");
            if (savedInstanceState.getString("token") != null) {
                Intent intent = new Intent(this, WelComActivity.class);
                // The two flags clear the existing task so the welcome screen becomes its only
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;  // 跳过初始化
            }
        }
        // 设置布局
        setContentView(getLayoutId());
        ImmersionBar.with(this).statusBarColor(R.color.text_hint).init();
        appContext = this;

        // 1. 强制竖屏（关键：禁止横屏旋转）
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 2. 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 3. 布局延伸至状态栏，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 将当前Activity添加到堆栈
        activityStack.add(this);

        // 初始化ButterKnife
        ButterKnife.bind(this);

        // 初始化视图
        initViews();
    }

    // 抽象方法，子类实现布局ID
    protected abstract int getLayoutId();

    // 抽象方法，子类实现初始化
    protected abstract void initViews();

    // 抽象方法，子类实现资源释放
    protected abstract void releaseResources();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 从堆栈移除当前Activity
        activityStack.remove(this);

        // 释放资源
        releaseResources();
        // 在Activity销毁时调用，以确保在适当的时候销毁沉浸式窗口配置
        ImmersionBar.with(this).destroy();
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAll() {
        // Each finish only schedules destruction, so the onDestroy removals happen later and don't
        // disturb this loop.
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * 判断是否快速点击（防止重复点击）
     */
    public static boolean isFastDoubleClick() {
        // The window runs from the last accepted touch, not the last attempt. If a touch is
        // accepted at 1000, a touch at 1300 gives delta 300 and is rejected without moving
        // lastClickTime, while one at 1600 gives 600 and is accepted. A negative delta, as after
        // the clock moves back, counts as accepted and resets the time.
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        if (0 <= delta && delta <= 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked; consuming a rejected one here means no view receives the
        // start of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                // 防止快速双击
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
