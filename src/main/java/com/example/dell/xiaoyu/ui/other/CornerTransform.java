package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * Glide transformation for list and detail images: center-crops and rounds the corners named.
 */
public class CornerTransform extends RoundCornerTransform {

    public CornerTransform(Context context, float radius) {
        super(radius);
    }

    /** Which corners are rounded (all four until set); the others stay square. */
    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        setRounded(leftTop, rightTop, leftBottom, rightBottom);
    }
}
