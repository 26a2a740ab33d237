/*
 * Given three sides and an aspect ratio of width over height, each method returns the fourth side,
 * or the height, that keeps the rectangle at that ratio.
 */
package com.example.dell.xiaoyu.ui.Activity.scan.cropper;

/**
 * Sides of a crop window for a given aspect ratio (width / height).
 */
class CropMath {

    /**
     * Example: top 0, bottom 100, right 300 and ratio 2 give left = 300 − 2 × 100 = 100.
     */
    static float calculateLeft(float top, float right, float bottom, float aspectRatio) {
        return right - aspectRatio * (bottom - top);
    }

    static float calculateTop(float left, float right, float bottom, float aspectRatio) {
        return bottom - (right - left) / aspectRatio;
    }

    static float calculateRight(float left, float top, float bottom, float aspectRatio) {
        return left + aspectRatio * (bottom - top);
    }

    static float calculateBottom(float left, float top, float right, float aspectRatio) {
        return top + (right - left) / aspectRatio;
    }

    static float calculateHeight(float left, float right, float aspectRatio) {
        return (right - left) / aspectRatio;
    }
}
