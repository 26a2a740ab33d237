/*
 * A read-only screen that shows the Wi-Fi name and password passed in the starting intent, each
 * after a fixed label. Nothing is sent back or saved.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.widget.TextView;

import butterknife.BindView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

/**
 * Wi-Fi详情: the network the lock joined, "wifiName" and "wifiPwd" as LockMoreSetAC passes them.
 */
public class WifiDetailsAC extends BaseActivity {

    @BindView(R.id.tv_wifi_details_name)
    TextView tvWifiName;
    @BindView(R.id.tv_wifi_details_pwd)
    TextView tvWifiPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.wifi_details_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("Wi-Fi详情");
        titlebar.setDefaultBackground();
        // If a key is missing, getString returns null, and the label is then followed by the text
        // "null".
        tvWifiName.setText("Wi-Fi名称：" + getIntent().getExtras().getString("wifiName"));
        tvWifiPwd.setText("Wi-Fi密码：" + getIntent().getExtras().getString("wifiPwd"));
    }

    @Override
    protected void releaseResources() {
    }
}
