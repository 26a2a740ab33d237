/*
 * A policy screen with a titled bar and two entries. Tapping either entry opens UserAgreementAC
 * with a TAG chosen from the tapped view's id.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.UserAgreementAC;

/**
 * 协议与政策: opens the user agreement (UserAgreementAC TAG "4") or the privacy policy (TAG "1").
 */
public class PolicyAC extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.policy_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("协议与政策");
        titlebar.setDefaultBackground();
    }

    @OnClick({R.id.tv_policy_user, R.id.tv_policy_privacy})
    public void onViewClicked(View view) {
        Intent intent = new Intent(this, UserAgreementAC.class);
        // Only the two ids in @OnClick reach this method, so any id other than the user
        // agreement's, which can only be the privacy entry, yields "1".
        intent.putExtra("TAG", view.getId() == R.id.tv_policy_user ? "4" : "1");
        startActivity(intent);
    }

    @Override
    protected void releaseResources() {
    }
}
