// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not on Maven
// Central): a dialog built in code with one NumberPicker column of the items, or two linked
// columns (the second shows the list belonging to the first's choice); 确定 hands the chosen
// indexes and the 确定 button to the listener, 取消 closes.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView<T> {
    private final Builder builder;
    private List<T> options1;
    private List<List<T>> options2;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    /**
     * Shows a plain centred Dialog of NumberPicker columns, whereas the library by default lays
     * its wheel views over the bottom of the activity's window.
     */
    public void show() {
        Context context = builder.context;
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);
        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        root.addView(columns);
        final NumberPicker first = new NumberPicker(context);
        final NumberPicker second = new NumberPicker(context);
        fill(first, options1);
        columns.addView(first);
        if (options2 != null) {
            fill(second, options2.get(0));
            first.setOnValueChangedListener((picker, oldVal, newVal) -> fill(second, options2.get(newVal)));
            columns.addView(second);
        }
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            dialog.dismiss();
            builder.listener.onOptionsSelect(first.getValue(), second.getValue(), 0, v);
        });
        buttons.addView(sure, new LinearLayout.LayoutParams(0, -2, 1));
        dialog.setContentView(root);
        dialog.show();
    }

    private static void fill(NumberPicker picker, List<?> items) {
        String[] shown = new String[items.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setValue(0);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }
}
