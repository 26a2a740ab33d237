// Stand-in for codbking PickTime's OnSureLisener: the date chosen with 确定.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
