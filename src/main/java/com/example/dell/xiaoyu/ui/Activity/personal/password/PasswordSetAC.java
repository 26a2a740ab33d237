/*
 * Shows the account-and-security screen. It masks the phone number, keeps a gesture-password
 * switch in step with a per-user flag in the "gestures" preferences, and opens the phone,
 * login-password, gesture and logout screens when their rows are clicked. initViews reads the
 * saved flag before it attaches the switch listener. After that, the listener writes every change
 * back and mirrors it into AppState.gestureEnabled, and onRestart reloads the flag when the user
 * returns. userId and phone are inherited fields, not set here.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.PersonalVerifyPhoneAC;
import com.example.dell.xiaoyu.ui.other.AppState;

public class PasswordSetAC extends BaseActivity {
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rel_loginpaw)
    RelativeLayout rel_loginpaw;
    @BindView(R.id.swich_pws)
    Switch swich_pws;
    @BindView(R.id.rel_pws)
    RelativeLayout rel_pws;
    @BindView(R.id.re_logout)
    RelativeLayout re_logout;
    private Titlebar titleBar;

    /**
     * Preference file "gestures", created in initViews, so the switch listener and onRestart
     * depend on initViews having run first.
     */
    private PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.password_set_ac;
    }

    @Override
    protected void initViews() {
        prefs = new PrefsHelper(this, "gestures");
        // The key is the user id followed by "isremember", so each user on the device has a
        // separate flag; a missing key counts as off.
        boolean isRemember = prefs.getBoolean(userId + "isremember", false);
        // This is set before the listener is attached below, so the initial state is not written
        // back to preferences.
        swich_pws.setChecked(isRemember);
        if (isRemember) {
            rel_pws.setVisibility(View.VISIBLE);
        } else {
            rel_pws.setVisibility(View.GONE);
        }
        titleBar = (Titlebar) findViewById(R.id.titlebar);
        titleBar.setActivity(this);
        titleBar.setTvTitle("账号与安全");
        titleBar.setDefaultBackground();
        // Keeps the first three characters and everything from index 7 on, e.g. 12345678901
        // becomes 123****8901.
        if (phone != null && phone.length() != 0) {
            tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7,
                    phone.length()));
        }
        swich_pws.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    // Only switching on also records which user the flag belongs to.
                    prefs.put("user_id", userId);
                    prefs.put(userId + "isremember", swich_pws.isChecked());
                    // Read back only for the log line.
                    boolean isRemember = prefs.getBoolean(userId + "isremember", false);
                    Log.v("开", "" + isRemember);
                    // Kept equal to the stored value so the in-memory flag and the preferences
                    // agree.
                    AppState.gestureEnabled = swich_pws.isChecked();
                    rel_pws.setVisibility(View.VISIBLE);

                } else {
                    prefs.put(userId + "isremember", swich_pws.isChecked());
                    boolean isRemember = prefs.getBoolean(userId + "isremember", false);
                    AppState.gestureEnabled = swich_pws.isChecked();
                    rel_pws.setVisibility(View.GONE);
                    Log.v("关", "" + isRemember);
                }
            }
        });
    }

    /**
     * Dispatches by view id; re_phone has no bound field and is reached only through this click
     * method.
     */
    @OnClick({R.id.rel_loginpaw, R.id.rel_pws, R.id.re_logout,R.id.re_phone})
    public void PasswordSet(View view) {
        switch (view.getId()) {
            case R.id.re_phone:
                Intent i = new Intent(this, PersonalVerifyPhoneAC.class);
                startActivity(i);
                break;
            case R.id.rel_loginpaw://密码验证
                Intent intentPas = new Intent(this, PasswordValidationAC.class);
                startActivity(intentPas);
                break;
            case R.id.rel_pws://手势密码
                Intent intent = new Intent(this, CreateGestureActivity.class);
                startActivity(intent);
                break;
            case R.id.re_logout://退出
                Intent intents = new Intent(this, LoginOutAC.class);
                startActivity(intents);
                break;
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the flag on return to this screen. setChecked fires the listener only if the
        // state actually changes, and the listener then writes the same value back and updates
        // AppState.
        boolean isRemember = prefs.getBoolean(userId + "isremember", false);
        swich_pws.setChecked(isRemember);
        if (isRemember) {
            rel_pws.setVisibility(View.VISIBLE);
        } else {
            rel_pws.setVisibility(View.GONE);
        }
    }

    @Override
    protected void releaseResources() {

    }
}
