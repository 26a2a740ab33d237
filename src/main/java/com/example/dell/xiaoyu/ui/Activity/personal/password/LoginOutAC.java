/*
 * The first screen of account deletion, with no title bar set up. Its own back view closes it, the
 * protocol text opens the agreement, and the next button moves on to LoginOutNextAC without
 * finishing this screen.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.UserAgreementAC;

/**
 * 注销账号: the first step. The account deletion agreement opens in UserAgreementAC (TAG "5"), and
 * next leads to LoginOutNextAC, which verifies and deletes the account.
 */
public class LoginOutAC extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.loginout_ac;
    }

    /**
     * Nothing needs setting up here, because the layout already holds the back, protocol and next
     * views that onViewClicked handles.
     */
    @Override
    protected void initViews() {
    }

    @OnClick({R.id.loginout_back, R.id.tv_loginout_protocol, R.id.btn_loginout_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loginout_back:
                finish();
                break;
            case R.id.tv_loginout_protocol:
                Intent intent = new Intent(this, UserAgreementAC.class);
                intent.putExtra("TAG", "5");
                startActivity(intent);
                break;
            case R.id.btn_loginout_next:
                // This activity stays on the stack, so backing out of the next step returns here.
                startActivity(new Intent(this, LoginOutNextAC.class));
                break;
        }
    }

    @Override
    protected void releaseResources() {
    }
}
