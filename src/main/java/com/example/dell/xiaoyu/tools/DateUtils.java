package com.example.dell.xiaoyu.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化. Server times come as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or
 * epoch milliseconds in digits; the format methods give the text back unchanged if it is none of these.
 */
public class DateUtils {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

    private static Date toDate(String text) {
        if (text == null) {
            return null;
        }
        if (text.matches("\\d{10,}")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(String text, String pattern) {
        Date date = toDate(text);
        return date == null ? text : new SimpleDateFormat(pattern).format(date);
    }

    /** yyyy-MM-dd */
    public static String formatDate(String text) {
        return format(text, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatDateTime(String text) {
        return format(text, "yyyy-MM-dd HH:mm");
    }

    /** HH:mm */
    public static String formatTime(String text) {
        return format(text, "HH:mm");
    }

    /**
     * A lock's time stamp, in seconds since 1970, as yyyy-MM-dd HH:mm.
     */
    public static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * True if day a is strictly before day b (both yyyy-MM-dd); false if either does not parse.
     */
    public static boolean isBefore(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(a).before(format.parse(b));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The day of a "yyyy-MM-dd..." text (any time part is ignored).
     */
    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }
}
