/*
 * Shows a title bar, a tappable row that opens EquipmentApplyAC, and an image whose picture
 * reflects the static flag EnterpriseFragmentAC.hasApply. The flag is read in onCreate and read
 * again in onRestart. After the user comes back from EquipmentApplyAC, the image therefore shows
 * whatever state the flag holds at that moment.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

public class ApplyAC extends BaseActivity{
    private Titlebar titlebar;
    @BindView(R.id.re_apply_enterprise)
    RelativeLayout re_apply_enterprise;
    @BindView(R.id.img_apply_enterprise)
    ImageView img_apply_enterprise;
    @Override
    protected int getLayoutId() {
        return R.layout.apply_ac;
    }

    @Override
    protected void releaseResources() {

    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(EnterpriseFragmentAC.hasApply){
            img_apply_enterprise.setImageResource(R.mipmap.apply_enterprise_yes);
        }else{
            img_apply_enterprise.setImageResource(R.mipmap.apply_enterprise_no);
        }
    }
    @Override
    protected void initViews() {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("申请");
        titlebar.setDefaultBackground();
    }
    /**
     * Only the apply row is bound to this handler, so the switch has a single case.
     */
    @OnClick(R.id.re_apply_enterprise)
    public void lick(View view){
        switch (view.getId()) {
            case R.id.re_apply_enterprise:
                startActivity(new Intent(this,EquipmentApplyAC.class));
                break;
        }
    }
    /**
     * Repeats the onCreate check because returning from EquipmentApplyAC restarts this activity
     * rather than recreating it, and the flag may have changed in between.
     */
    protected void onRestart() {
        super.onRestart();
        if(EnterpriseFragmentAC.hasApply){
            img_apply_enterprise.setImageResource(R.mipmap.apply_enterprise_yes);
        }else{
            img_apply_enterprise.setImageResource(R.mipmap.apply_enterprise_no);
        }
    }
}
