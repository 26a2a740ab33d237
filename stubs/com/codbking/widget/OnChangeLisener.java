// Stand-in for codbking PickTime's OnChangeLisener; the app only ever passes null, so it has no
// member here.
package com.codbking.widget;

public interface OnChangeLisener {
}
