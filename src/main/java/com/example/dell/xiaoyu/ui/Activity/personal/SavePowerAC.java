package com.example.dell.xiaoyu.ui.Activity.personal;

import android.widget.TextView;

import butterknife.BindView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

/**
 * 省电模式: the current lock's power saving state and sleep time, as LockInformationAC last loaded
 * them (power saving mode 0 is on, as LockSetAC's switch shows it).
 */
public class SavePowerAC extends BaseActivity {

    @BindView(R.id.tv_save_power_state)
    TextView tvState;
    @BindView(R.id.tv_save_power_rest)
    TextView tvRest;

    @Override
    protected int getLayoutId() {
        return R.layout.save_power_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("省电模式");
        titlebar.setDefaultBackground();
        tvState.setText(LockInformationAC.powerSavingMode == 0 ? "省电模式：已开启" : "省电模式：已关闭");
        int rest = LockInformationAC.restPeriod;
        tvRest.setText("休眠时间：" + (rest == 0 ? "关闭" : rest / 60 == 0 ? "30秒" : rest / 60 + "分钟"));
    }

    @Override
    protected void releaseResources() {
    }
}
