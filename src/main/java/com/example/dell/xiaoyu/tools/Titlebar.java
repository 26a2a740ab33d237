/*
 * Compound title bar that inflates its own layout into itself and wires its three text views once
 * in the constructor. The back view finishes whatever activity was passed to setActivity, and the
 * right view calls the registered TextListener. Both checks run at tap time, so the setters may be
 * called in any order after construction, and a tap before them does nothing. The remaining
 * setters only change text, colours and visibility.
 */
package com.example.dell.xiaoyu.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;

/**
 * 标题栏: back button on the left (finishes the activity given to setActivity), title in the
 * middle, an optional text button on the right.
 */
public class Titlebar extends RelativeLayout {

    public enum POSITON {RIGHT}

    /**
     * Taps on the right-hand text button.
     */
    public interface TextListener {
        void onRightBtnClick();
    }

    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private Activity activity;
    private TextListener textListener;

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.tools_titlebar, this, true);
        // 48 dp converted to pixels; at density 3.0 this is 144 px.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        backView = (TextView) findViewById(R.id.titlebar_back);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        rightView = (TextView) findViewById(R.id.titlebar_right);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap before setActivity is simply ignored.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textListener != null) {
                    textListener.onRightBtnClick();
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTvTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The plain look: white bar, dark text.
     */
    public void setDefaultBackground() {
        setBackgroundColor(Color.WHITE);
        backView.setTextColor(Color.DKGRAY);
        titleView.setTextColor(Color.BLACK);
        rightView.setTextColor(Color.DKGRAY);
    }

    public void setTextListener(TextListener listener) {
        this.textListener = listener;
    }

    /**
     * Shows text on the button at position.
     */
    public void setBtnText(String text, POSITON position) {
        rightView.setText(text);
        // Made visible here so the right button appears as soon as it has text.
        rightView.setVisibility(VISIBLE);
    }
}
