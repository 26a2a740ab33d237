/*
 * A Glide bitmap transformation that center-crops the image to the target size and draws it
 * through a shader as a rounded rectangle. It then paints square corners back over any corner that
 * is switched off. Subclasses choose the corners through setRounded before the transformation is
 * used. The radius and the four flags make up a string key that feeds Glide's disk cache key,
 * equals and hashCode, so images with different corners are cached apart.
 */
package com.example.dell.xiaoyu.ui.other;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: center-crops to the target and rounds the chosen corners (all four by default).
 */
abstract class RoundCornerTransform extends BitmapTransformation {
    private final float radius;
    /** Rounded: left top, right top, left bottom, right bottom. */
    private final boolean[] rounded = {true, true, true, true};

    /**
     * The radius is used directly in bitmap pixels; no dp conversion happens here.
     */
    RoundCornerTransform(float radius) {
        this.radius = radius;
    }

    /** Which corners are rounded; the others stay square. */
    void setRounded(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        rounded[0] = leftTop;
        rounded[1] = rightTop;
        rounded[2] = leftBottom;
        rounded[3] = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth();
        int h = source.getHeight();
        // Takes a bitmap of the cropped size from Glide's pool; alpha is turned on so that the
        // cut-away corners stay transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader maps source pixels one to one onto the canvas, so the square patches
        // drawn afterwards show the same image as the rounded rectangle.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Square corners are painted over the rounded ones.
        if (!rounded[0]) canvas.drawRect(0, 0, radius, radius, paint);
        // For example, with w 200 and radius 10, the right-top patch covers x 190 to 200 and y 0
        // to 10, filling the rounded-off area with image.
        if (!rounded[1]) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (!rounded[2]) canvas.drawRect(0, h - radius, radius, h, paint);
        if (!rounded[3]) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    private String key() {
        // Class name, then radius, then the flags in setRounded order. For example, radius 10 with
        // only the right top square appends 10.0truefalsetruetrue.
        return getClass().getName() + radius + rounded[0] + rounded[1] + rounded[2] + rounded[3];
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransform && key().equals(((RoundCornerTransform) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
