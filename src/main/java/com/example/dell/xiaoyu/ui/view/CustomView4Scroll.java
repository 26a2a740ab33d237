/*
 * Watches each gesture in dispatchTouchEvent, which sees every event before any child does. It
 * compares the points where the finger went down and lifted and calls the listener once on lift.
 * Every event is passed on afterwards.
 */
package com.example.dell.xiaoyu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that reports a sideways swipe across it (over 50 dp, more across than down) to its
 * listener, while its children get the touches as usual.
 */
public class CustomView4Scroll extends RelativeLayout {

    public interface ScrollListener {
        void onScrollLeft();

        void onScrollRight();
    }

    private ScrollListener listener;
    private final float minDistance;
    private float downX;
    private float downY;

    public CustomView4Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels, e.g. 150 px at density 3.
        minDistance = 50 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnScrollDirectionListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float dx = event.getX() - downX;
            // Example: down at (300, 400), up at (100, 440): |dx| = 200 exceeds both 150 px and
            // the 40 px vertical move, so onScrollLeft runs.
            if (Math.abs(dx) > minDistance && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                if (dx < 0) {
                    listener.onScrollLeft();
                } else {
                    listener.onScrollRight();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
