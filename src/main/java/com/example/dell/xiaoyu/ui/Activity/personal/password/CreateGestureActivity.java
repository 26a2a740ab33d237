/*
 * Lets the user set a gesture password by tapping squares in a grid of nine. Each tap appends the
 * square's digit to pattern. The OK button then checks the length, stores a first entry, and on a
 * matching second entry saves the pattern and closes. Every other outcome clears the taps and
 * recolors the grid, so drawing starts over.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

/**
 * 设置手势密码: the user taps at least four of nine points in order, confirms, then repeats the same
 * order; the pattern is kept per user in the "gestures" prefs under userId + "gesture".
 */
public class CreateGestureActivity extends BaseActivity {

    @BindView(R.id.tv_gesture_tip)
    TextView tvGestureTip;
    @BindView(R.id.gesture_grid)
    GridLayout gestureGrid;

    /**
     * Holds the digits 1 to 9 in tap order; tapping 1, 5, 9, 5 gives "159".
     */
    private StringBuilder pattern = new StringBuilder();
    /**
     * Null until a first pattern of four or more digits is accepted, and null again after a
     * mismatch, so the next try counts as a new first entry.
     */
    private String firstPattern;

    @Override
    protected int getLayoutId() {
        return R.layout.create_gesture_ac;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("设置手势密码");
        titlebar.setDefaultBackground();
        // 64 dp converted to pixels; at density 2.0 each square is 128 px with 32 px margins on
        // every side.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= 9; i++) {
            final TextView dot = new TextView(this);
            // The tag is the digit that gets recorded. Because every tag is a single character,
            // the indexOf check below is exact.
            dot.setTag(String.valueOf(i));
            dot.setBackgroundResource(R.color.bar_grey);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            gestureGrid.addView(dot, params);
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each point counts once per pattern.
                    if (pattern.indexOf((String) v.getTag()) < 0) {
                        pattern.append(v.getTag());
                        v.setBackgroundResource(R.color.green_9E);
                    }
                }
            });
        }
    }

    @OnClick(R.id.btn_gesture_ok)
    public void onViewClicked(View view) {
        if (pattern.length() < 4) {
            tvGestureTip.setText("至少连接4个点，请重新绘制");
        } else if (firstPattern == null) {
            firstPattern = pattern.toString();
            tvGestureTip.setText("请再次绘制手势密码");
        } else if (firstPattern.equals(pattern.toString())) {
            new PrefsHelper(this, "gestures").put(userId + "gesture", firstPattern);
            Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            firstPattern = null;
            tvGestureTip.setText("两次绘制不一致，请重新绘制");
        }
        // Every branch except success reaches this point, so each retry starts with an empty
        // pattern and grey squares.
        pattern.setLength(0);
        for (int i = 0; i < gestureGrid.getChildCount(); i++) {
            gestureGrid.getChildAt(i).setBackgroundResource(R.color.bar_grey);
        }
    }

    @Override
    protected void releaseResources() {
    }
}
