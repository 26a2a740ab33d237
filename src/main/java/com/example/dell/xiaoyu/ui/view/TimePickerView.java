package com.example.dell.xiaoyu.ui.view;

/**
 * The time picker that TimePickerBuilder shows; Type says which fields it offers.
 */
public class TimePickerView {

    public enum Type {
        /** Hours and minutes. */
        HOURS_MINS
    }
}
