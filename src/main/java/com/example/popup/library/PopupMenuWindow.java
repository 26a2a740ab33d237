/*
 * Wraps an android.widget.PopupWindow whose content, size and touch flags come from a Builder and
 * are fixed at build time. When background darkening is on and the context is an Activity, showing
 * the popup sets that activity window's alpha to 0.5. The dismiss listener sets it back to 1, so
 * any way the popup closes restores the screen. The content view is measured once at construction,
 * so getWidth works before the popup is shown.
 */
package com.example.popup.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A pop-up menu or dialog over android.widget.PopupWindow, set up through its Builder. With the
 * background dark option the screen behind is dimmed while it shows.
 */
public class PopupMenuWindow {

    private final Context context;
    private final PopupWindow popupWindow;
    private final View contentView;
    /**
     * Read by setBackgroundAlpha on each show and on dismissal.
     */
    private final boolean backgroundDark;

    private PopupMenuWindow(Builder builder) {
        context = builder.context;
        contentView = builder.contentView;
        backgroundDark = builder.backgroundDark;
        // Uses the builder's width and height, which are WRAP_CONTENT unless setSize changed them.
        // contentView must be set, since it is measured below.
        popupWindow = new PopupWindow(contentView, builder.width, builder.height);
        // A background is needed for touches outside to reach the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(builder.touchable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        popupWindow.setClippingEnabled(builder.clippingEnable);
        popupWindow.setFocusable(builder.focusable);
        // Runs on every dismissal, whether it comes from dismiss or from the window closing
        // itself, so the dim is always lifted.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // UNSPECIFIED lets the content take its natural size, which getWidth reports before any
        // layout pass.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /** Shows it as a drop-down under the anchor, moved by the offsets. */
    public void showAt(View anchor, int xOff, int yOff) {
        // Dims before showing; the dismiss listener restores full alpha.
        setBackgroundAlpha(0.5f);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /** Shows it in the parent's window at gravity, moved by x and y. */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /** The measured width of the content. */
    public int getWidth() {
        return contentView.getMeasuredWidth();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    private void setBackgroundAlpha(float alpha) {
        // Only an Activity context has a window to dim, so with any other context the option has
        // no effect.
        if (backgroundDark && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 0.5 dims the whole activity window behind the popup, and 1 makes it fully opaque
            // again.
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        /**
         * Defaults: wrapped size, touchable, clipped to the screen, not focusable, outside touches
         * not taken and background not dimmed.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean touchable = true;
        private boolean outsideTouchable;
        private boolean clippingEnable = true;
        private boolean focusable;
        private boolean backgroundDark;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setClippingEnable(boolean clippingEnable) {
            this.clippingEnable = clippingEnable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder enableBackgroundDark(boolean backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        /**
         * Each call creates a new popup and a new PopupWindow from the current settings.
         */
        public PopupMenuWindow build() {
            return new PopupMenuWindow(this);
        }
    }
}
