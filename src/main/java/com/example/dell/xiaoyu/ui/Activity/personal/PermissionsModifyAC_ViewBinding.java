package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;

/**
 * Routes clicks on all three permission rows to UserPermissions and binds the two plain views
 * vUnlimited and vOften. unbind() clears every field and listener.
 */
public class PermissionsModifyAC_ViewBinding<T extends PermissionsModifyAC> implements Unbinder {
    protected T target;
    private View viewUnlimited;

    private View viewOften;

    private View viewTemporary;

    public PermissionsModifyAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The same view is kept in viewUnlimited so that unbind() can later remove its listener. The
        // other two rows follow the same pattern.
        view = Utils.findRequiredView(source, R.id.re_unlimited, "field 're_unlimited' and method 'UserPermissions'");
        target.re_unlimited = Utils.castView(view, R.id.re_unlimited, "field 're_unlimited'", RelativeLayout.class);
        viewUnlimited = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.UserPermissions(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_often, "field 're_often' and method 'UserPermissions'");
        target.re_often = Utils.castView(view, R.id.re_often, "field 're_often'", RelativeLayout.class);
        viewOften = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.UserPermissions(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_temporary, "field 're_temporary' and method 'UserPermissions'");
        target.re_temporary = Utils.castView(view, R.id.re_temporary, "field 're_temporary'", RelativeLayout.class);
        viewTemporary = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.UserPermissions(v);
            }
        });
        target.vUnlimited = Utils.findRequiredView(source, R.id.v_unlimited, "field 'vUnlimited'");
        target.vOften = Utils.findRequiredView(source, R.id.v_often, "field 'vOften'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() call throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.re_unlimited = null;
        target.re_often = null;
        target.re_temporary = null;
        target.vUnlimited = null;
        target.vOften = null;

        // Each row's listener is removed before its reference is dropped, so none of the rows can
        // call UserPermissions afterwards.
        viewUnlimited.setOnClickListener(null);
        viewUnlimited = null;
        viewOften.setOnClickListener(null);
        viewOften = null;
        viewTemporary.setOnClickListener(null);
        viewTemporary = null;

        this.target = null;
    }
}
