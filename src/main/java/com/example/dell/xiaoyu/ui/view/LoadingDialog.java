/*
 * Builds the dialog's whole view in code: a centred vertical box with a rounded dark background
 * holding a spinner and a white message line. setMessage can change or hide the line later. The
 * builder collects the message, whether to show it, and the cancel options, and applies them to a
 * new dialog in create.
 */
package com.example.dell.xiaoyu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text under it (none when the text is empty). It can't be cancelled
 * unless the builder says so.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must run before setContentView; without a title, the window holds only the box.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth((int) (120 * dp));
        box.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (20 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * dp);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setPadding(0, (int) (10 * dp), 0, 0);
        box.addView(messageView);
        setMessage(message);
        setContentView(box);
        // A transparent window background lets the box's rounded corners show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Null and empty text both hide the line, leaving the spinner alone in the box.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static class LoadingDialogBuilder {
        private final Context context;
        private String message;
        /**
         * On by default; when it is off, create passes null, which hides the message.
         */
        private boolean showMessage = true;
        private boolean cancelable;
        private boolean cancelOutside;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialogBuilder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // Both cancel options default to false. Per the Android documentation,
            // setCanceledOnTouchOutside(true) also makes the dialog cancelable.
            LoadingDialog dialog = new LoadingDialog(context, showMessage ? message : null);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
