/*
 * Builds a white rounded card in code, holding a title line, a horizontal bar with a maximum of
 * 100 and a right-aligned percentage. The card is four fifths of the screen width wide. Callers
 * change what it shows through setTitle and updateProgress.
 */
package com.example.dell.xiaoyu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A title, a bar and the percentage, for an upgrade or a download (progress 0 to 100).
 */
public class ProgressDialog2 extends Dialog {
    private final TextView titleView;
    private final ProgressBar bar;
    private final TextView percentView;

    public ProgressDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * dp);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        box.setBackground(background);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF333333);
        box.addView(titleView);
        // The horizontal style attribute gives a bar with a set level instead of the default
        // spinner.
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        box.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        percentView = new TextView(context);
        percentView.setGravity(Gravity.END);
        percentView.setTextColor(0xFF666666);
        box.addView(percentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts at 0 so the percentage reads 0% before the first update.
        updateProgress(0);
        // Example: on a 1080 px wide screen the card is 864 px wide; its height follows the
        // content.
        setContentView(box, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void updateProgress(int progress) {
        bar.setProgress(progress);
        // The number is shown as given, e.g. 42 becomes 42%.
        percentView.setText(progress + "%");
    }
}
