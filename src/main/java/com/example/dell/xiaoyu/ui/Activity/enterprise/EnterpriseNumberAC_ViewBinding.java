/*
 * Connects the views of the company-size screen to EnterpriseNumberAC and sends clicks on the back
 * and right buttons to its lick method. The constructor finds each required view by id, casts it
 * and stores it. It keeps the two clickable views with debouncing listeners. unbind nulls the
 * three fields, detaches both listeners and clears target, after which a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

import org.angmarch.views.NiceSpinner;

public class EnterpriseNumberAC_ViewBinding<T extends EnterpriseNumberAC> implements Unbinder {
    protected T target;
    private View toolbarBtnView;
    /**
     * Kept so unbind can detach the listeners after the target fields are cleared.
     */
    private View btnRightView;

    public EnterpriseNumberAC_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_btn, "field 'toolbar_btn' and method 'lick'");
        target.toolbar_btn = Utils.castView(view, R.id.toolbar_btn, "field 'toolbar_btn'", ImageView.class);
        toolbarBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Both buttons go to lick, which tells them apart by view id.
                target.lick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'lick'");
        target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", TextView.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.lick(clicked);
            }
        });
        // The spinner is bound without a click listener. Its selection handling is attached by the
        // activity, so unbind only nulls this field.
        target.spinner3 = Utils.findRequiredViewAsType(source, R.id.spinner3, "field 'spinner3'", NiceSpinner.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar_btn = null;
        target.btn_right = null;
        target.spinner3 = null;

        toolbarBtnView.setOnClickListener(null);
        toolbarBtnView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;

        this.target = null;
    }
}
