/*
 * Binds the gesture screen's tip text and grid to the activity, and routes the OK button's clicks
 * to onViewClicked through a debouncing listener. The nine squares are not handled here, because
 * the activity adds them to the grid and sets their listeners itself. unbind clears both fields
 * and the button's listener, and throws if repeated.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class CreateGestureActivity_ViewBinding<T extends CreateGestureActivity> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public CreateGestureActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.tvGestureTip = Utils.findRequiredViewAsType(source, R.id.tv_gesture_tip, "field 'tvGestureTip'", TextView.class);
        target.gestureGrid = Utils.findRequiredViewAsType(source, R.id.gesture_grid, "field 'gestureGrid'", GridLayout.class);
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // Only the OK button is a click source, so the array has one element.
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.btn_gesture_ok, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvGestureTip = null;
        target.gestureGrid = null;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
