package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * Connects SetFingerprintNameAC's annotated fields and its SetFingerprintName click method to
 * views in the inflated layout. The constructor looks up each required id, casts and assigns the
 * four fields, and attaches debouncing listeners to toolbar_btn, tv_delete_fingerprint and
 * btn_right, all calling one method. unbind nulls the fields, detaches the listeners and throws if
 * run twice.
 */
public class SetFingerprintNameAC_ViewBinding<T extends SetFingerprintNameAC> implements Unbinder {
    protected T target;

    /**
     * Click-bound views kept so unbind can remove their listeners.
     */
    private View toolbarBtnView;

    private View deleteFingerprintView;

    private View btnRightView;

    public SetFingerprintNameAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // tooltitle and et_name are fields only and get no click handling.
        target.tooltitle = Utils.findRequiredViewAsType(source, R.id.tooltitle, "field 'tooltitle'", TextView.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", AutoCompleteTextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_btn, "field 'toolbar_btn' and method 'SetFingerprintName'");
        target.toolbar_btn = Utils.castView(view, R.id.toolbar_btn, "field 'toolbar_btn'", ImageView.class);
        toolbarBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SetFingerprintName(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete_fingerprint, "field 'tv_delete_fingerprint' and method 'SetFingerprintName'");
        target.tv_delete_fingerprint = Utils.castView(view, R.id.tv_delete_fingerprint, "field 'tv_delete_fingerprint'", TextView.class);
        deleteFingerprintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SetFingerprintName(p0);
            }
        });
        // btn_right is bound only as a click target; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.btn_right, "method 'SetFingerprintName'");
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SetFingerprintName(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guard against a second unbind; target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tooltitle = null;
        target.et_name = null;
        target.toolbar_btn = null;
        target.tv_delete_fingerprint = null;

        // Removing listeners drops each view's reference to the activity through the anonymous
        // listeners.
        toolbarBtnView.setOnClickListener(null);
        toolbarBtnView = null;
        deleteFingerprintView.setOnClickListener(null);
        deleteFingerprintView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;

        this.target = null;
    }
}
