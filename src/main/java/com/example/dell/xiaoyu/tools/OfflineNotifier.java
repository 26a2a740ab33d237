package com.example.dell.xiaoyu.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 账号下线处理 (retCode 500103): the account was signed in on another device.
 */
public class OfflineNotifier {

    /**
     * Tells the user, with offlineTime, that the account was signed in elsewhere; on OK the login
     * is cleared as on logging out and the login screen opens in place of every open screen.
     */
    public static void notifyOffline(final Context context, String offlineTime) {
        new AlertDialog.Builder(context)
                .setTitle("下线通知")
                .setMessage("您的账号于" + offlineTime + "在其他设备登录。如非本人操作，请尽快修改密码。")
                .setCancelable(false)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        signOut(context);
                    }
                })
                .show();
    }

    private static void signOut(Context context) {
        JPushInterface.deleteAlias(context, BaseActivity.aliasSequence);
        PrefsHelper prefs = new PrefsHelper(context, "gestures");
        prefs.put("user_id", "");
        prefs.put("user_name", "");
        prefs.put("user_phone", "");
        prefs.put("true_name", "");
        prefs.put("lock_num", 0);
        prefs.put("user_img_path", "");
        prefs.put("net_address_t", "");
        prefs.put("net_address_e", "");
        prefs.put("net_address_m", "");
        prefs.put("net_address_mp", "");
        BaseActivity.userId = "";
        BaseActivity.phone = "";
        BaseActivity.nickname = "";
        BaseActivity.currentCompanyName = "";
        BaseActivity.currentCompanyCode = "";
        BaseActivity.userTrueName = "";
        BaseActivity.lockCount = 0;
        NetField.TESTSERVICES = "";
        NetField.ENTERPRISE = "";
        NetField.MALL = "";
        NetField.MALL_PAY = "";
        BaseActivity.finishAll();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isLoginOut", true);
        context.startActivity(intent);
    }

    /**
     * Records a user action (scan, search, switch...) by its code in the log.
     */
    public static void onUserAction(Context context, int action) {
        Log.i("OfflineNotifier", context.getClass().getSimpleName() + " action " + action);
    }
}
