package com.example.dell.xiaoyu.ui.Activity.scan.cropper;

import android.graphics.Rect;

/**
 * Moves the crop window's edges when one of its handles is dragged. A handle on a side holds
 * one edge, a corner handle one horizontal and one vertical edge.
 */
abstract class EdgeHandler {

    final Edge horizontalEdge;
    final Edge verticalEdge;

    EdgeHandler(Edge horizontalEdge, Edge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    /**
     * Follows the touch at (x, y) keeping the window at aspectRatio, inside imageRect, snapping to
     * the image border within imageSnapRadius.
     */
    abstract void adjustTopBottom(float x, float y, float aspectRatio, Rect imageRect, float imageSnapRadius);
}
