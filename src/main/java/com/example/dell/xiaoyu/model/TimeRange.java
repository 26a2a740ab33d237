/*
 * Pairs two Calendar references as given; the getters return those same objects, so changing one
 * alters the range, and their order is never checked.
 */
package com.example.dell.xiaoyu.model;

import java.util.Calendar;

/**
 * 起止时间段
 */
public class TimeRange {
    private Calendar start;
    private Calendar end;

    public TimeRange(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    public Calendar getStart() {
        return start;
    }

    public Calendar getEnd() {
        return end;
    }
}
