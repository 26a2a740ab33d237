/*
 * Lays out a bottom bar in code: four text tabs and a publish button holding a red status badge,
 * all with weight 1 in five equal slots. Tapping a tab recolours the tabs through setCurrentTab
 * and then reports its position to the listener; tapping the button only calls onPublishClick.
 * currentPosition holds the last position passed to setCurrentTab, and updateStatus shows or hides
 * the badge text.
 */
package com.example.dell.xiaoyu.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;

/**
 * 首页底部导航: tabs 0 设备, 1 商城, 2 消息, 3 我的, with the publish button ("+") between tabs 1
 * and 2. The selected tab is drawn green, the others grey.
 */
public class JYTabLayout extends LinearLayout {

    public interface TabLayoutClickListener {
        void onTabClick(int position);

        void onPublishClick();
    }

    private static final String[] TITLES = {"设备", "商城", "消息", "我的"};
    /**
     * Holds only the four tabs, so an index here is the tab position, not the child index in this
     * layout.
     */
    private TextView[] tabs = new TextView[TITLES.length];
    private TextView statusView;
    private int currentPosition;
    private TabLayoutClickListener listener;

    public JYTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < TITLES.length; i++) {
            // The publish slot is added just before tab 2, so the children run tab 0, tab 1,
            // publish, tab 2, tab 3.
            if (i == 2) {
                addPublishButton(context);
            }
            final int position = i;
            tabs[i] = new TextView(context);
            tabs[i].setText(TITLES[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setTextSize(13);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabClick(position);
                    }
                }
            });
            // Width 0 with weight 1 gives each slot the same share of the width.
            addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Runs after the loop because setCurrentTab colours every entry of tabs, which must all
        // exist by then.
        setCurrentTab(0);
    }

    private void addPublishButton(Context context) {
        FrameLayout frame = new FrameLayout(context);
        TextView publish = new TextView(context);
        publish.setText("+");
        publish.setTextSize(26);
        publish.setGravity(Gravity.CENTER);
        publish.setTextColor(getResources().getColor(R.color.green_9E));
        publish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPublishClick();
                }
            }
        });
        frame.addView(publish, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // statusView exists only once this method has run inside the constructor loop, which
        // updateStatus relies on.
        statusView = new TextView(context);
        statusView.setTextSize(9);
        statusView.setTextColor(Color.WHITE);
        statusView.setBackgroundColor(Color.RED);
        statusView.setVisibility(GONE);
        // The badge is drawn over the top right corner of the "+" in the shared FrameLayout and
        // starts hidden.
        frame.addView(statusView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        addView(frame, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnTabLayoutClickLintener(TabLayoutClickListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Marks tab position as selected; the listener is not called.
     */
    public void setCurrentTab(int position) {
        // A position outside 0 to 3 is stored as is and leaves every tab grey.
        currentPosition = position;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.green_9E : R.color.tab_tv_normal));
        }
    }

    /**
     * Shows the user's enterprise status (as the server sends it) in a badge on the publish
     * button; an empty status hides the badge.
     */
    public void updateStatus(String status) {
        statusView.setText(status);
        statusView.setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
    }
}
