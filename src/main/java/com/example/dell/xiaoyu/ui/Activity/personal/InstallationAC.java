/*
 * A static screen showing the installation_ac layout; initViews only looks up the title bar and
 * sets its activity, heading and default background.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

public class InstallationAC extends BaseActivity {
    private Titlebar titlebar;

    @Override
    protected int getLayoutId() {
        return R.layout.installation_ac;
    }

    @Override
    protected void initViews() {
        // Found with a plain findViewById rather than a binding, so the layout must contain
        // R.id.titlebar as a Titlebar, or the cast fails.
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("安装步骤");
        titlebar.setDefaultBackground();
    }

    @Override
    protected void releaseResources() {

    }
}
