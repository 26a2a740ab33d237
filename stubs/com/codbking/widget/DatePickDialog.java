// Stand-in for codbking PickTime's DatePickDialog (not on Maven Central): a dialog of
// NumberPicker columns (year, month, day for the date types; hour, minute for the time types)
// built in code, starting at now; years run from yearLimt before to yearLimt after this year.
// 确定 hands the OnSureLisener the current moment with the shown columns set to their values
// (so today's date for TYPE_HM), 取消 closes.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {
    private int yearLimt = 10;
    private String title;
    private DateType type = DateType.TYPE_YMDHM;
    private OnSureLisener onSureLisener;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    /**
     * The listener is dropped and never called, whereas the library's dialog reports the date to
     * it each time a wheel moves.
     */
    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Calendar now = Calendar.getInstance();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        root.addView(titleView);
        LinearLayout columns = new LinearLayout(getContext());
        columns.setGravity(Gravity.CENTER);
        root.addView(columns);
        final boolean date = type != DateType.TYPE_HM;
        final boolean time = type != DateType.TYPE_YMD;
        int year = now.get(Calendar.YEAR);
        final NumberPicker y = column(columns, date, year - yearLimt, year + yearLimt, year);
        final NumberPicker m = column(columns, date, 1, 12, now.get(Calendar.MONTH) + 1);
        final NumberPicker d = column(columns, date, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        final NumberPicker h = column(columns, time, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        final NumberPicker min = column(columns, time, 0, 59, now.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener days = (picker, oldVal, newVal) -> {
            Calendar month = Calendar.getInstance();
            month.set(y.getValue(), m.getValue() - 1, 1);
            d.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        y.setOnValueChangedListener(days);
        m.setOnValueChangedListener(days);
        LinearLayout buttons = new LinearLayout(getContext());
        root.addView(buttons);
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        Button sure = new Button(getContext());
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            if (date) chosen.set(y.getValue(), m.getValue() - 1, d.getValue());
            if (time) chosen.set(Calendar.HOUR_OF_DAY, h.getValue());
            if (time) chosen.set(Calendar.MINUTE, min.getValue());
            dismiss();
            if (onSureLisener != null) onSureLisener.onSure(chosen.getTime());
        });
        buttons.addView(sure, new LinearLayout.LayoutParams(0, -2, 1));
        setContentView(root);
    }

    private NumberPicker column(LinearLayout columns, boolean shown, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        if (shown) columns.addView(picker);
        return picker;
    }
}
