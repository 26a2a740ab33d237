/*
 * About screen that shows the app version and swaps the update row's icon when the row is tapped.
 */
package com.example.dell.xiaoyu.ui.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.VersionUtil;

/**
 * 关于页面
 *
 */
public class XiaoYuAC extends BaseActivity {

    @BindView(R.id.re_app_update)
    RelativeLayout re_app_update;
    @BindView(R.id.img_app_update)
    ImageView img_app_update;
    @BindView(R.id.tv_version)
    TextView tv_version;
    private Titlebar titlebar;

    @Override
    protected void initViews() {
        // The title bar is looked up directly rather than bound, and setActivity passes it this
        // screen.
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("关于星澜");
        titlebar.setDefaultBackground();

        img_app_update.setBackgroundResource(R.mipmap.new_update);

        // The version name comes from VersionUtil and is shown after a V prefix.
        tv_version.setText("版本号：V"+VersionUtil.getVersionName(this));
        re_app_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only changes the icon; no update check runs here.
                img_app_update.setBackgroundResource(R.mipmap.go_to);

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xiaoyu_ac;
    }

    @Override
    protected void releaseResources() {

    }
}
