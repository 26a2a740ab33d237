/*
 * Help-and-feedback menu screen. It sets up the title bar, and its five clickable rows each open
 * another screen through lick. The operation-guide and directions rows both open UserAgreementAC
 * and differ only in the String value of the extra "TAG".
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.UserAgreementAC;

/**
 * 帮助
 */

public class HelpAC extends BaseActivity{
    private Titlebar titlebar;

    @BindView(R.id.re_steps)
    RelativeLayout re_steps;//使用步骤
    @BindView(R.id.re_problems)
    RelativeLayout re_problems;//常见问题
    @BindView(R.id.re_opinion)
    RelativeLayout re_opinion;//我要反馈
    @BindView(R.id.re_operation_guide)
    RelativeLayout re_operation_guide;//操作指南
    @BindView(R.id.re_directions)
    RelativeLayout re_directions;//使用说明

    @Override
    protected void initViews() {
        // The title bar is looked up with findViewById rather than bound, and is then given this
        // activity and the screen title.
        titlebar = (Titlebar)findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("帮助反馈");
        titlebar.setDefaultBackground();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.help_ac;
    }

    @Override
    protected void releaseResources() {

    }
    /**
     * One handler serves all five rows and chooses the target by view id. An id that is not listed
     * falls through and does nothing.
     */
    @OnClick({R.id.re_steps, R.id.re_problems, R.id.re_opinion, R.id.re_operation_guide, R.id.re_directions})
    public void lick(View view) {
        switch(view.getId()) {
            case R.id.re_steps:
                startActivity(new Intent(this, InstallationAC.class));
                break;

            case R.id.re_problems:
                startActivity(new Intent(this, ProblemListAC.class));
                break;
            case R.id.re_opinion:
                startActivity(new Intent(this, OinionFeedbackAC.class));
                break;
            case R.id.re_operation_guide:
                // Only this extra separates this row from re_directions: "2" here, "3" there, both
                // passed as Strings under the key "TAG".
                Intent intent1 = new Intent(this,UserAgreementAC.class);
                intent1.putExtra("TAG","2");
                startActivity(intent1);
                break;

            case R.id.re_directions:
                Intent intent = new Intent(this,UserAgreementAC.class);
                intent.putExtra("TAG","3");
                startActivity(intent);
                break;
        }
    }
}
