/*
 * Builds the body of the shared dialogs in code as a white rounded card: an optional title, an
 * optional scrolling message, a thin divider, then a row of two equal-width buttons. Subclasses
 * pass the labels to the constructor and override onOk and onNo. The two button clicks reach code
 * only through those hooks: onNo cancels by default, and onOk does nothing until it is overridden.
 * A subclass may call addInput after construction to slot an input box in front of the divider;
 * this also sets the input field that subclasses read back.
 */
package com.example.dell.xiaoyu.ui.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The body the app's small dialogs share, built in code: an optional title, a message or an
 * input box, and a confirm button with, when a cancel label is given, a cancel button after it.
 */
class BaseDialog extends Dialog {
    private final LinearLayout root;
    /**
     * Screen density, kept so that addInput can convert its 16 dp margin after construction.
     */
    private final float dp;
    /**
     * Null unless addInput ran; subclasses test it to tell an input dialog from a plain one.
     */
    EditText input;
    final TextView okButton;
    final TextView cancelButton;

    BaseDialog(Context context, String title, CharSequence message, String ok, String cancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        dp = metrics.density;
        int pad = (int) (16 * dp);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(title, 17, 0xFF333333);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = text(message, 15, 0xFF666666);
            messageView.setPadding(pad, pad, pad, pad);
            // Caps the message at three fifths of the screen height. Longer text scrolls inside
            // the view through the movement method set next, so the buttons stay on screen.
            messageView.setMaxHeight(metrics.heightPixels * 3 / 5);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            root.addView(messageView);
        }
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // The divider is at least one pixel high, because (int) dp truncates to 0 on screens with
        // a density below 1.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));
        LinearLayout buttons = new LinearLayout(context);
        okButton = button(ok, 0xFF1AAD5B);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        // Width 0 with weight 1 gives each button half the row; when the cancel button is GONE,
        // the confirm button takes the whole row.
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, (int) (48 * dp), 1));
        cancelButton = button(cancel, 0xFF999999);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNo();
            }
        });
        // Only a null cancel label hides the button; an empty string still shows a blank,
        // clickable half.
        cancelButton.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, (int) (48 * dp), 1));
        root.addView(buttons);
        // The card is four fifths of the screen width wide and as tall as its content.
        setContentView(root, new ViewGroup.LayoutParams(metrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clears the window's own background so that only the rounded white card shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Puts an input box above the buttons, with hint and starting text. */
    void addInput(String hint, String text) {
        input = new EditText(getContext());
        input.setHint(hint);
        input.setText(text);
        input.setSelection(input.length());
        input.setSingleLine();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (16 * dp);
        params.setMargins(margin, margin, margin, margin);
        // Index getChildCount() - 2 puts the box before the divider and the button row, which are
        // the last two children. For example, with a title and no message the children are 0
        // title, 1 divider, 2 buttons, so the box lands at index 1.
        root.addView(input, root.getChildCount() - 2, params);
    }

    /** The confirm button. */
    void onOk() {
    }

    /** The cancel button: closes the dialog as a cancel. */
    void onNo() {
        cancel();
    }

    private TextView text(CharSequence s, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private TextView button(String s, int color) {
        TextView view = text(s, 16, color);
        view.setClickable(true);
        return view;
    }
}
