/*
 * Splash screen that reads the saved login from the gestures preferences and routes to the next
 * screen after a delay. With no stored user id it goes through showProtocolDialog. That shows the
 * agreement on first use and, on agreement, initializes the push and speech libraries before
 * opening the guide; on later launches it goes to home after two seconds. With a stored id it
 * routes by account type after one second. Pending routes are posted on routeHandler, so onRestart
 * can cancel and repost them.
 */
package com.example.dell.xiaoyu.ui.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseFragmentAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.other.ProtocolDialog;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;

/**
 * 类描述：欢迎界面
 */
public class WelComActivity extends BaseActivity {

    private PrefsHelper prefs;
    public static int startupFlag = 0;
    private int accountType;
    /**
     * Created on the main thread, so posted routes run there; only callbacks posted on this
     * handler are cancelled in onRestart.
     */
    private final Handler routeHandler = new Handler();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base class relaunched this screen from a saved token, it returns early, but this
        // method still continues below.
        super.onCreate(savedInstanceState);
        startupFlag = 0;
        prefs = new PrefsHelper(this, "gestures");
        String loginId = prefs.getString("user_id", "");
        // Account type 0 is routed as a personal user and 1 as an enterprise user; the default 2
        // falls through to the visitor route.
        accountType = prefs.getInt("account_type", 2);
        userId = loginId;
        Log.v("数据",""+loginId.length());
        // The remember flag is keyed by the user id, so each stored user has their own flag.
        boolean isRemember = prefs.getBoolean(loginId + "isremember", false);
        // An empty id, the default when none is saved, means nobody has logged in.
        if (loginId.length() == 0) {
            showProtocolDialog();
        } else {
            // Both branches post the same routing after 1000 ms; type 0 also creates the app
            // folders before opening home.
            if (isRemember) {
                Integer runnableTime = 1000;
                routeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (accountType == 0) {//普通用户
                            createAppDirectories();
                            startActivity(new Intent(WelComActivity.this, HomeFragmentAC.class));
                            finish();
                        } else if (accountType == 1) {//企业用户
                            startActivity(new Intent(WelComActivity.this, EnterpriseFragmentAC.class));
                            finish();
                        } else {//尚未登录时的默认游客模式
                            startActivity(new Intent(WelComActivity.this, HomeFragmentAC.class));
                            finish();
                        }

                    }
                },runnableTime);
            } else {
                Integer runnableTime = 1000;
                routeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (accountType == 0) {
                            createAppDirectories();
                            startActivity(new Intent(WelComActivity.this, HomeFragmentAC.class));
                            finish();
                        } else if (accountType == 1) {
                            startActivity(new Intent(WelComActivity.this, EnterpriseFragmentAC.class));
                            finish();
                        } else {
                            startActivity(new Intent(WelComActivity.this, HomeFragmentAC.class));
                            finish();
                        }
                    }
                },runnableTime);
            }
        }
    }

    private void showProtocolDialog() {
        // The anonymous subclass supplies the agree and disagree actions; the dialog is only shown
        // while is_first_use is still 0.
        final ProtocolDialog mProtocolDialog = new ProtocolDialog(this, getResources().getString(R.string.user_protocol), "同意并继续", "不同意") {
            @Override
            public void onAgree() {
                super.onAgree();
                dismiss();
                int runnableTime = 0;
                // This uses a fresh Handler, not routeHandler, so onRestart cannot cancel it. With
                // a delay of 0 it runs on a later pass of the main loop, after the dialog is
                // dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createAppDirectories();
                        // Storing 1 makes later launches skip the dialog and lets onRestart
                        // reroute.
                        prefs.put("is_first_use", 1);
                        JPushInterface.setDebugMode(false);
                        JPushInterface.init(WelComActivity.this);
                        Log.v("jpush", "init");
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        builder.detectFileUriExposure();
                        // The speech library is set up with the app id taken from a string
                        // resource.
                        SpeechUtility.createUtility(WelComActivity.this, "appid=" + WelComActivity.this.getString(R.string.app_id));
                        Setting.setShowLog(false);
                        startActivity(new Intent(WelComActivity.this, GuideActivity.class));
                        finish();
                    }
                },runnableTime);
            }

            @Override
            public void onDisagree() {
                // Declining closes the dialog and the splash screen without saving anything, so
                // the agreement shows again on the next launch.
                super.cancel();
                finish();
            }
        };
        if (prefs.getInt("is_first_use", 0) == 0) {
            mProtocolDialog.show();
        } else {
            // Agreed before but no user id saved: go to home after 2000 ms, the visitor path.
            int runnableTime = 2000;
            routeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    createAppDirectories();
                    startActivity(new Intent(WelComActivity.this, HomeFragmentAC.class));
                    finish();
                }
            },runnableTime);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (prefs.getInt("is_first_use", 0) != 0) {
            int runnableTime = 1000;
            // Clears any route still pending from onCreate so only one fires. Unlike onCreate, an
            // account type other than 0 or 1 opens the login screen here.
            routeHandler.removeCallbacksAndMessages(null);
            routeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (accountType == 0) {
                        createAppDirectories();
                        startActivity(new Intent(WelComActivity.this, HomeFragmentAC.class));
                        finish();
                    } else if (accountType == 1) {
                        startActivity(new Intent(WelComActivity.this, EnterpriseFragmentAC.class));
                        finish();
                    } else {
                        startActivity(new Intent(WelComActivity.this, MainActivity.class));
                        finish();
                    }

                }
            },runnableTime);
        }
    }

    public static void createAppDirectories() {
        // Nothing is created unless external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            Environment.getExternalStorageDirectory();
            File appDir = new File(appDataDir);
            // Both branches ensure the same two subfolders; they differ only in whether appDataDir
            // itself had to be created first.
            if (!appDir.exists()) {
                appDir.mkdirs();
                File userImgDir = new File(appDataDir + "/user_img");
                if (!userImgDir.exists()) {
                    userImgDir.mkdirs();
                }
                File userImgTestDir = new File(appDataDir + "/user_img_test");
                if (!userImgTestDir.exists()) {
                    userImgTestDir.mkdirs();
                }
            } else {
                File userImgDir = new File(appDataDir + "/user_img");
                if (!userImgDir.exists()) {
                    userImgDir.mkdirs();
                }
                File userImgTestDir = new File(appDataDir + "/user_img_test");
                if (!userImgTestDir.exists()) {
                    userImgTestDir.mkdirs();
                }
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_ac;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void releaseResources() {

    }
}
