package com.example.dell.xiaoyu.tools;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时: while it runs the button is not clickable and shows the seconds left in the
 * counting colour; at the end it reads "重新获取" in the normal colour and is clickable again.
 */
public class CountDownHelper {
    private TextView view;
    private long duration = 60000L;
    private int normalColorRes;
    private int countingColorRes;

    public CountDownHelper(TextView view) {
        this.view = view;
    }

    /**
     * @param millis length of the countdown in milliseconds
     */
    public CountDownHelper setDuration(long millis) {
        this.duration = millis;
        return this;
    }

    /**
     * @param normalColorRes   text colour resource once the countdown is over
     * @param countingColorRes text colour resource while it runs
     */
    public CountDownHelper setColors(int normalColorRes, int countingColorRes) {
        this.normalColorRes = normalColorRes;
        this.countingColorRes = countingColorRes;
        return this;
    }

    public void start() {
        view.setClickable(false);
        view.setTextColor(view.getResources().getColor(countingColorRes));
        new CountDownTimer(duration, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                view.setText("重新获取");
                view.setTextColor(view.getResources().getColor(normalColorRes));
                view.setClickable(true);
            }
        }.start();
    }
}
