package com.example.dell.xiaoyu.ui.other;

public class VersionComparator {

    /**
     * Compares dotted version names part by part as numbers ("1.10" is above "1.9"); a missing
     * part counts as 0. Negative, 0 or positive as a is below, equal to or above b.
     */
    public static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = part(pa, i) - part(pb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
