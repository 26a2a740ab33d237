package com.example.dell.xiaoyu.ui.Activity.scan.cropper;

import android.graphics.Rect;

/**
 * The four edges of the crop window. LEFT and RIGHT hold x coordinates, TOP and BOTTOM y
 * coordinates, in the same pixels as the image rectangle they are kept in.
 */
enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** The window is never made narrower or lower than this. */
    static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    float getCoordinate() {
        return coordinate;
    }

    void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    void offset(float distance) {
        coordinate += distance;
    }

    /**
     * Moves this edge to the touch at (x, y): onto the image border when within imageSnapRadius of
     * it, no closer than MIN_CROP_LENGTH_PX to the opposite edge, and no further from it than the
     * image allows at aspectRatio.
     */
    void adjustCoordinate(float x, float y, Rect imageRect, float imageSnapRadius, float aspectRatio) {
        float opposite = opposite().coordinate;
        switch (this) {
            case LEFT:
                coordinate = x - imageRect.left < imageSnapRadius ? imageRect.left : x;
                coordinate = Math.min(coordinate, opposite - MIN_CROP_LENGTH_PX);
                coordinate = Math.max(coordinate, Math.max(imageRect.left, opposite - imageRect.height() * aspectRatio));
                break;
            case RIGHT:
                coordinate = imageRect.right - x < imageSnapRadius ? imageRect.right : x;
                coordinate = Math.max(coordinate, opposite + MIN_CROP_LENGTH_PX);
                coordinate = Math.min(coordinate, Math.min(imageRect.right, opposite + imageRect.height() * aspectRatio));
                break;
            case TOP:
                coordinate = y - imageRect.top < imageSnapRadius ? imageRect.top : y;
                coordinate = Math.min(coordinate, opposite - MIN_CROP_LENGTH_PX);
                coordinate = Math.max(coordinate, Math.max(imageRect.top, opposite - imageRect.width() / aspectRatio));
                break;
            default:
                coordinate = imageRect.bottom - y < imageSnapRadius ? imageRect.bottom : y;
                coordinate = Math.max(coordinate, opposite + MIN_CROP_LENGTH_PX);
                coordinate = Math.min(coordinate, Math.min(imageRect.bottom, opposite + imageRect.width() / aspectRatio));
                break;
        }
    }

    /** Places this edge where the other three put it at aspectRatio. */
    void adjustCoordinate(float aspectRatio) {
        coordinate = ratioCoordinate(ordinal(), coordinates(), aspectRatio);
    }

    /** Whether this edge lies within margin of the image border, or beyond it. */
    boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    /**
     * Whether snapping edge to the image border, moving its opposite edge along with it, and then
     * placing this edge by aspectRatio would leave the window outside imageRect.
     */
    boolean isNewRectangleOutOfBounds(Edge edge, Rect imageRect, float aspectRatio) {
        float[] c = coordinates();
        float shift = edge.coordinate - edge.border(imageRect);
        c[edge.ordinal()] -= shift;
        c[edge.opposite().ordinal()] -= shift;
        c[ordinal()] = ratioCoordinate(ordinal(), c, aspectRatio);
        return c[0] < imageRect.left || c[1] < imageRect.top || c[2] > imageRect.right || c[3] > imageRect.bottom;
    }

    /**
     * Puts this edge on the image border and returns how far it was moved back: the old coordinate
     * minus the new one.
     */
    float snapToRect(Rect imageRect) {
        float old = coordinate;
        coordinate = border(imageRect);
        return old - coordinate;
    }

    private Edge opposite() {
        return values()[(ordinal() + 2) % 4];
    }

    private float border(Rect rect) {
        switch (this) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }

    private static float[] coordinates() {
        return new float[]{LEFT.coordinate, TOP.coordinate, RIGHT.coordinate, BOTTOM.coordinate};
    }

    private static float ratioCoordinate(int side, float[] c, float aspectRatio) {
        switch (side) {
            case 0:
                return CropMath.calculateLeft(c[1], c[2], c[3], aspectRatio);
            case 1:
                return CropMath.calculateTop(c[0], c[2], c[3], aspectRatio);
            case 2:
                return CropMath.calculateRight(c[0], c[1], c[3], aspectRatio);
            default:
                return CropMath.calculateBottom(c[0], c[1], c[2], aspectRatio);
        }
    }
}
