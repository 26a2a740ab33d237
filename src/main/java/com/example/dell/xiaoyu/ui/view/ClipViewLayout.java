/*
 * Lets the user crop a picture under a fixed square window. setImageSrc decodes a content Uri at
 * reduced size and fits it, and onSizeChanged places the window and fits again. Touches change the
 * shared matrix, and keepCovered corrects it after each move. dispatchDraw paints the mask over
 * the child ImageView, and clip draws through the same matrix into a new bitmap. A picture set
 * before the view has a size is fitted only once onSizeChanged runs, because fit does nothing
 * while the window is empty.
 */
package com.example.dell.xiaoyu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The avatar crop frame: a picture that can be dragged and pinched under a fixed square window
 * (the view's width less 20 dp each side, centred), the rest dimmed. The picture always covers
 * the window; clip() returns what the window shows.
 */
public class ClipViewLayout extends FrameLayout {
    private final ImageView imageView;
    /**
     * Maps bitmap pixels to view pixels; fit sets it, touches and keepCovered change it, and clip
     * reuses it so the output matches the screen.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The crop window in view coordinates; empty until onSizeChanged runs.
     */
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float margin;
    private Bitmap bitmap;
    /**
     * Pointer position and finger spacing from the previous event, so each move applies only the
     * change since then.
     */
    private float lastX, lastY, lastDistance;
    private boolean zooming;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = 20 * context.getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        // MATRIX makes the ImageView draw through the matrix given to setImageMatrix instead of
        // fitting the picture itself.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(margin / 10);
    }

    /** Loads the picture, scaled down to about the screen size, and fits it to the window. */
    public void setImageSrc(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so the sample factor is chosen before any pixels
            // are decoded.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            options.inSampleSize = 1;
            // Doubles the factor while halving again would still leave the longer side at least
            // the screen's longer side. Example: 4000 px photo, 1920 px screen: 4000/2 = 2000 ≥
            // 1920 gives 2, 4000/4 = 1000 stops, so it decodes at 2000 px.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screen) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = decode(uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
        fit();
    }

    /**
     * Each pass opens a new stream, because one already read for the bounds cannot be rewound; the
     * stream is closed even if decoding throws.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080 x 1920 view with a 60 px margin gives a 960 px side and the window (60,
        // 480, 1020, 1440).
        float side = Math.min(w, h) - 2 * margin;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fit();
    }

    private void fit() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // The larger ratio makes the picture cover the window on both axes and crops the other.
        // Example: 2000 x 1500 in a 960 px window gives max(0.48, 0.64) = 0.64, so 1280 x 960,
        // moved by −100 in x and 480 in y to centre it.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even without a picture keeps the whole gesture here.
        if (bitmap == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                // Fingers closer than 10 px do not start a pinch, which also keeps the later
                // division by lastDistance away from tiny values.
                zooming = lastDistance > 10;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                // The finger still down becomes the drag anchor, so the picture does not jump when
                // one finger of a pinch lifts.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1) {
                    float d = distance(event);
                    // Scales by new over old spacing about the fingers' midpoint; spacing going
                    // from 200 to 300 px enlarges by 1.5.
                    matrix.postScale(d / lastDistance, d / lastDistance, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastDistance = d;
                } else if (!zooming) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                keepCovered();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Scales up and moves the picture back so that it covers the window. */
    private void keepCovered() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        // Scales up about the window centre by just enough to cover it, then maps the bounds again
        // for the edge check.
        if (r.width() < frame.width() || r.height() < frame.height()) {
            float s = Math.max(frame.width() / r.width(), frame.height() / r.height());
            matrix.postScale(s, s, frame.centerX(), frame.centerY());
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
        }
        // Once the picture is at least as wide as the window, at most one edge can lie inside it,
        // and that edge is pulled to the window's. Example: left at 100 against a window left of
        // 60 gives dx = −40.
        float dx = r.left > frame.left ? frame.left - r.left : r.right < frame.right ? frame.right - r.right : 0;
        float dy = r.top > frame.top ? frame.top - r.top : r.bottom < frame.bottom ? frame.bottom - r.bottom : 0;
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The child draws first so the mask and border land on top of the picture.
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }

    /** The part of the picture inside the window, at screen size; null without a picture. */
    public Bitmap clip() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Moves the window's top-left corner to the output's origin, so drawing with the same
        // matrix yields exactly what the window shows.
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
