/*
 * Binds PersonalCenterAC's toolbar, title, back icon, the name and portrait rows, the name label
 * and the portrait image. It routes taps on the back icon and both rows to PersonalCenter through
 * one debouncing listener. unbind nulls the seven fields, detaches the listener and clears target,
 * so a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PersonalCenterAC_ViewBinding<T extends PersonalCenterAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public PersonalCenterAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.re_name = Utils.findRequiredViewAsType(source, R.id.re_name, "field 're_name'", RelativeLayout.class);
        target.re_portrait = Utils.findRequiredViewAsType(source, R.id.re_portrait, "field 're_portrait'", RelativeLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.img_portrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'img_portrait'", ImageView.class);
        // All three clickable views share this listener, so PersonalCenter must branch on the id
        // of the view it receives.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.PersonalCenter(v);
            }
        };
        // Built from the target fields assigned above, so this must run after those assignments.
        clickViews = new View[]{target.back, target.re_portrait, target.re_name};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target.toolbar_title = null;
        target.back = null;
        target.re_name = null;
        target.re_portrait = null;
        target.tv_name = null;
        target.img_portrait = null;
        // clickViews keeps its own references, so the listeners are removed even though the fields
        // were nulled just above.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
