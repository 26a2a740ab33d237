/*
 * Menu screen that lets the user choose between creating and joining a scene. It reads an optional
 * "from_me" flag and passes it on to the create screen. When the create screen reports RESULT_OK,
 * this screen returns RESULT_OK to its own caller and closes, so both screens leave together.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

public class ScenceCJAC extends BaseActivity {

    @BindView(R.id.scence_cj_back)
    ImageButton scenceCjBack;
    @BindView(R.id.rl_create)
    RelativeLayout rlCreate;
    @BindView(R.id.rl_join)
    RelativeLayout rlJoin;

    /**
     * Stays false unless the launching intent carries "from_me" as true.
     */
    private boolean fromMe = false;

    @Override
    protected void initViews() {
        // Extras may be absent, in which case fromMe keeps its default of false.
        if (getIntent().getExtras() != null) {
            fromMe = getIntent().getExtras().getBoolean("from_me");
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scence_cj;
    }

    @OnClick({R.id.scence_cj_back, R.id.rl_create, R.id.rl_join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scence_cj_back:
                finish();
                break;
            case R.id.rl_create:
                Intent intent=new Intent(this,ScenceCreateAC.class);
                if (fromMe){
                    // The flag is only added when true, so otherwise the create screen finds no
                    // "from_me" extra at all.
                    intent.putExtra("from_me",true);
                }
                startActivityForResult(intent,1);
                break;
            case R.id.rl_join:
                startActivity(new Intent(this, ScenceJoinAC.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the create path is started for a result, so only it can get here. Just the result
        // code is passed up; the reply data is not forwarded.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
