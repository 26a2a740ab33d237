/*
 * Builds, then shows, an AlertDialog of four NumberPickers for a start and end hour and minute.
 * Calls must go setters, then init, then show: init reads startTime and endTime once to build the
 * pickers, and show uses the dialog init creates. The day comes from date only when 确定 is pressed,
 * so setDate still counts after init; the two listeners are also read at click time.
 */
package com.example.dell.xiaoyu.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.dell.xiaoyu.model.TimeRange;
import com.example.dell.xiaoyu.ui.click.TimeSelectListener;
import com.example.dell.xiaoyu.ui.view.TimePickerView;

import java.util.Calendar;

/**
 * 时间段选择框: a start and an end time (hour and minute pickers), started from "HH:mm" texts.
 * 确定 hands both, on the day given to setDate, to the TimeSelectListener; 取消 asks the
 * TimePickerListener to revert the switch that opened it. Keys pressed in the dialog go to
 * onDialogKey.
 */
public class TimePickerBuilder {

    public interface TimePickerListener {
        void onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event);

        void revertSwitch();
    }

    private Context context;
    /**
     * Defaults to the moment the builder was created; setDate replaces it with the caller's own
     * Calendar object.
     */
    private Calendar date = Calendar.getInstance();
    private TimeSelectListener<TimeRange> selectListener;
    private TimePickerListener pickerListener;
    private String startTime = "00:00";
    private String endTime = "23:59";
    private String title;
    /**
     * Indices 0 and 1 are the start hour and minute, 2 and 3 the end hour and minute; at() depends
     * on this pairing.
     */
    private NumberPicker[] pickers = new NumberPicker[4];
    private AlertDialog dialog;

    public TimePickerBuilder(Context context) {
        this.context = context;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setTimeSelectListener(TimeSelectListener<TimeRange> listener) {
        this.selectListener = listener;
        return this;
    }

    /**
     * @param start "HH:mm" the start picker opens at
     * @param end   "HH:mm" the end picker opens at
     * @param title dialog title
     */
    public TimePickerBuilder setTimeRange(String start, String end, String title) {
        this.startTime = start;
        this.endTime = end;
        this.title = title;
        return this;
    }

    public TimePickerBuilder setPickerListener(TimePickerListener listener) {
        this.pickerListener = listener;
        return this;
    }

    /**
     * Builds the dialog.
     */
    public TimePickerBuilder init() {
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        String[] times = {startTime, endTime};
        // Layout order is hour, ":", minute, "至", hour, ":", minute.
        for (int i = 0; i < 4; i++) {
            if (i == 2) {
                addLabel(content, "至");
            }
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(0);
            // Even indices are hours (0 to 23), odd ones minutes (0 to 59).
            pickers[i].setMaxValue(i % 2 == 0 ? 23 : 59);
            // Picks the text by i / 2 and the part by i % 2: with end "18:45", i = 3 reads
            // times[1], splits it to ["18","45"] and takes 45. A text without ":" fails on its
            // minute index, and a non-digit part throws NumberFormatException.
            pickers[i].setValue(Integer.parseInt(times[i / 2].split(":")[i % 2]));
            content.addView(pickers[i]);
            if (i % 2 == 0) {
                addLabel(content, ":");
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (selectListener != null) {
                            // at(0) and at(2) build the start and end on date's day; the dialog
                            // closes itself after the button callback.
                            selectListener.onTimeSelected(new TimeRange(at(0), at(2)));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (pickerListener != null) {
                            pickerListener.revertSwitch();
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                        if (pickerListener != null) {
                            pickerListener.onDialogKey(d, keyCode, event);
                        }
                        // Returning false leaves the key to the dialog's own handling after
                        // onDialogKey has seen it.
                        return false;
                    }
                })
                .create();
        return this;
    }

    private void addLabel(LinearLayout content, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        // Padding is in raw pixels, not dp.
        label.setPadding(8, 0, 8, 0);
        content.addView(label);
    }

    private Calendar at(int first) {
        // Cloning keeps date, which may be the caller's Calendar, unchanged and gives start and
        // end separate objects.
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.HOUR_OF_DAY, pickers[first].getValue());
        c.set(Calendar.MINUTE, pickers[first + 1].getValue());
        // Seconds are zeroed but milliseconds keep date's value.
        c.set(Calendar.SECOND, 0);
        return c;
    }

    /**
     * Shows the dialog built by init(); the pickers are hours and minutes (Type.HOURS_MINS).
     */
    public void show(TimePickerView.Type type) {
        dialog.show();
    }
}
