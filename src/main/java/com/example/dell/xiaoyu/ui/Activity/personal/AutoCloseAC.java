/*
 * Shows a confirmation screen whose OK button stays half-transparent and disabled while a
 * once-a-second countdown runs on the activity's Handler, then becomes clickable. Pressing OK
 * finishes the screen with RESULT_OK, and pressing back finishes it with RESULT_CANCELED.
 * initViews starts the countdown and onDestroy removes any pending step.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

public class AutoCloseAC extends BaseActivity {
    @BindView(R.id.auto_close_ok)
    TextView autoCloseOk;
    private int remainingSeconds = 5;// 剩余时间

    private Handler handler = new Handler();
    /**
     * Starting at 5, the text reads 5s, 4s, 3s, 2s, 1s on successive runs; the sixth run, at zero,
     * drops the suffix, takes the count to -1 and enables the button, about five seconds after
     * start.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                autoCloseOk.setText("确认以上内容" + remainingSeconds + "s");
            } else {
                autoCloseOk.setText("确认以上内容");
            }
            remainingSeconds--;

            if (remainingSeconds < 0) {
                // 时间结束，按钮恢复不透明并设为可点击
                autoCloseOk.setAlpha(1f);
                autoCloseOk.setEnabled(true);
            } else {
                // 继续倒计时
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_close;
    }

    @Override
    protected void initViews() {
        autoCloseOk.setAlpha(0.5f);
        autoCloseOk.setEnabled(false);
        handler.postDelayed(countdownTask, 0);
    }

    @OnClick({R.id.auto_close_back, R.id.auto_close_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.auto_close_back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.auto_close_ok:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending step so the runnable no longer touches the view once the screen is
        // gone.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    @Override
    protected void releaseResources() {

    }
}
