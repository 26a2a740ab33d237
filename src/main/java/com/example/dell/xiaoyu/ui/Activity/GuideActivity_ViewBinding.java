/*
 * Connects GuideActivity's view fields and its go-button click to views found under a source view,
 * and clears them again. The constructor fills each field and sets a debouncing listener that
 * calls onViewClicked. unbind nulls the fields and detaches that listener, and it can run only
 * once.
 */
package com.example.dell.xiaoyu.ui.Activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener after the target's field is cleared.
     */
    private View btnView;


    public GuideActivity_ViewBinding(T target, View source) {
        this.target = target;


        target.mViewPager = Utils.findRequiredViewAsType(source,
                R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.point1 = Utils.findRequiredViewAsType(source,
                R.id.point1, "field 'point1'", ImageView.class);
        target.point2 = Utils.findRequiredViewAsType(source,
                R.id.point2, "field 'point2'", ImageView.class);
        target.point3 = Utils.findRequiredViewAsType(source,
                R.id.point3, "field 'point3'", ImageView.class);
        View view;
        // One lookup serves both the field and the click handler, which is why the description
        // passed for error messages names both.
        view = Utils.findRequiredView(source,
                R.id.btn_goto, "field 'btnGoto' and method 'onViewClicked'");
        target.btnGoto = Utils.castView(view, R.id.btn_goto, "field 'btnGoto'",
                Button.class);
        btnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.llGuide = Utils.findRequiredViewAsType(source,
                R.id.ll_guide,"field 'llGuide'",LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");


        target.mViewPager = null;
        target.point1 = null;
        target.point2 = null;
        target.point3 = null;

        target.btnGoto = null;
        target.llGuide = null;
        btnView.setOnClickListener(null);
        btnView = null;

        this.target = null;
    }
}
