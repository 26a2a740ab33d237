package com.example.dell.xiaoyu.ui.Activity.scan.cropper;

import android.graphics.Rect;

/**
 * Handler that moves an {@link Edge} and then resizes the top and bottom edges
 * so that the crop window keeps its aspect ratio.
 */
class EdgeSnapper extends EdgeHandler {

    /**
     * The edge moved by this handler.
     */
    private Edge edge;

    EdgeSnapper(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    /**
     * Moves the edge, recenters the top and bottom edges on the height given by
     * the aspect ratio and snaps them to the image bounds where that still fits.
     */
    @Override
    void adjustTopBottom(float x, float y, float aspectRatio,
                         Rect imageRect, float imageSnapRadius) {
        // The dragged edge moves first because the target height is computed from the resulting
        // left and right coordinates.
        edge.adjustCoordinate(x, y, imageRect, imageSnapRadius, aspectRatio);
        float newLeft = Edge.LEFT.getCoordinate();
        float newTop = Edge.TOP.getCoordinate();
        float newRight = Edge.RIGHT.getCoordinate();
        float newBottom = Edge.BOTTOM.getCoordinate();
        float newHeight = CropMath.calculateHeight(newLeft, newRight,
                aspectRatio);
        float currentHeight = newBottom - newTop;
        // Half the difference goes to each side so the vertical center stays put: a height of 100
        // that should be 140 gives 20, so the top moves up 20 and the bottom down 20.
        float heightDiff = (newHeight - currentHeight) / 2;
        newTop -= heightDiff;
        newBottom += heightDiff;
        Edge.TOP.setCoordinate(newTop);
        Edge.BOTTOM.setCoordinate(newBottom);
        if (Edge.TOP.isOutsideMargin(imageRect, imageSnapRadius)) {
            // Snapping is skipped when the rectangle it would produce falls outside the image.
            if (!edge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, aspectRatio)) {
                // keep the height constant if snapping
                float offset = Edge.TOP.snapToRect(imageRect);
                Edge.BOTTOM.offset(-offset);
                edge.adjustCoordinate(aspectRatio);
            }
        }
        // Checked after the top, so a bottom snap can move a top edge that was just snapped.
        if (Edge.BOTTOM.isOutsideMargin(imageRect, imageSnapRadius)) {
            if (!edge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect, aspectRatio)) {
                // keep the height constant if snapping
                float offset = Edge.BOTTOM.snapToRect(imageRect);
                Edge.TOP.offset(-offset);
                edge.adjustCoordinate(aspectRatio);
            }
        }
    }

}
