package com.example.dell.xiaoyu;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.AppStateManager;

/**
 * The app: restores the server addresses chosen at the last login, and follows whether any of its
 * screens is on view (AppStateManager).
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // MainActivity saves the base addresses in the "gestures" preferences at login; reading them
        // back keeps a signed-in user on the same server after a restart.
        PrefsHelper prefs = new PrefsHelper(this, "gestures");
        NetField.TESTSERVICES = prefs.getString("net_address_t", "");
        NetField.ENTERPRISE = prefs.getString("net_address_e", "");
        NetField.MALL = prefs.getString("net_address_m", "");
        NetField.MALL_PAY = prefs.getString("net_address_mp", "");
        AppStateManager.register(this);
    }

    /** Whether this build is debuggable; the login screen then offers its server picker. */
    public static boolean isDebug() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
