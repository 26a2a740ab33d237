/*
 * A LoadingDialog made through a builder that has no switch for hiding the message; a null or
 * empty message still hides the line.
 */
package com.example.dell.xiaoyu.ui.view;

import android.content.Context;

/**
 * The loading dialog, made through its own builder.
 */
public class WaitDialog extends LoadingDialog {

    public WaitDialog(Context context, String message) {
        super(context, message);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public WaitDialog create() {
            // Cancel options default to false. Per the Android documentation,
            // setCanceledOnTouchOutside(true) also makes the dialog cancelable.
            WaitDialog dialog = new WaitDialog(context, message);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
