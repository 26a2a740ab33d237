package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * Glide transformation for grid cards: center-crops and rounds every corner but those named.
 */
public class GridCornerTransform extends RoundCornerTransform {

    public GridCornerTransform(Context context, float radius) {
        super(radius);
    }

    /** The corners kept square; the others are rounded (all four until set). */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        setRounded(!leftTop, !rightTop, !leftBottom, !rightBottom);
    }
}
