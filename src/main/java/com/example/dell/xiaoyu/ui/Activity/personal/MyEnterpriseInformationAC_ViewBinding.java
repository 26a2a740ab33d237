/*
 * Runs once per activity. The constructor resolves views by id from source, writes them into the
 * activity's fields and hooks up click handling. unbind() undoes all of that on the same instance.
 * lick tells the three clickable views apart by their id.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;

/**
 * Binds nine fields and routes clicks from three views to lick. unbind() clears the fields and
 * listeners.
 */
public class MyEnterpriseInformationAC_ViewBinding<T extends MyEnterpriseInformationAC> implements Unbinder {
    /**
     * unbind() clears this, and a null target marks the binding as already released.
     */
    protected T target;

    /**
     * Stored only so unbind() can remove its listener, since the same view also lives in
     * target.toolbar_btn.
     */
    private View toolbarButtonView;

    private View qrCodeLogoView;

    /**
     * The exit view has no field in the activity, so this is its only reference.
     */
    private View exitEnterpriseView;

    public MyEnterpriseInformationAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // toolbar_btn and qr_code_logo are both fields and click targets. Each view is looked up
        // once, cast for the field and kept for unbind().
        view = Utils.findRequiredView(source, R.id.toolbar_btn, "field 'toolbar_btn' and method 'lick'");
        target.toolbar_btn = Utils.castView(view, R.id.toolbar_btn, "field 'toolbar_btn'", ImageView.class);
        toolbarButtonView = view;
        // The debouncing listener lets rapid taps reach lick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.qr_code_logo, "field 'qr_code_logo' and method 'lick'");
        target.qr_code_logo = Utils.castView(view, R.id.qr_code_logo, "field 'qr_code_logo'", ImageView.class);
        qrCodeLogoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lick(v);
            }
        });
        // These seven views are display-only: each is cast to its type on lookup and gets no
        // listener.
        target.tv_enterprise_name = Utils.findRequiredViewAsType(source, R.id.enterprise_name, "field 'tv_enterprise_name'", TextView.class);
        target.enterprise_nickname = Utils.findRequiredViewAsType(source, R.id.enterprise_nickname, "field 'enterprise_nickname'", TextView.class);
        target.enterprise_coding = Utils.findRequiredViewAsType(source, R.id.enterprise_coding, "field 'enterprise_coding'", TextView.class);
        target.enterprise_number = Utils.findRequiredViewAsType(source, R.id.enterprise_number, "field 'enterprise_number'", TextView.class);
        target.enterprise_type = Utils.findRequiredViewAsType(source, R.id.enterprise_type, "field 'enterprise_type'", TextView.class);
        target.enterprise_describe = Utils.findRequiredViewAsType(source, R.id.enterprise_describe, "field 'enterprise_describe'", TextView.class);
        target.enterprise_logo = Utils.findRequiredViewAsType(source, R.id.enterprise_logo, "field 'enterprise_logo'", ImageView.class);
        // If exit_enterpris is missing from the layout this throws, like every required lookup
        // here.
        view = Utils.findRequiredView(source, R.id.exit_enterpris, "method 'lick'");
        exitEnterpriseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind() may run only once, because a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fields are nulled so the activity no longer holds the views after unbinding.
        target.toolbar_btn = null;
        target.qr_code_logo = null;
        target.tv_enterprise_name = null;
        target.enterprise_nickname = null;
        target.enterprise_coding = null;
        target.enterprise_number = null;
        target.enterprise_type = null;
        target.enterprise_describe = null;
        target.enterprise_logo = null;

        // Listeners are removed before the stored references are dropped, because after the nulls
        // the views could no longer be reached.
        toolbarButtonView.setOnClickListener(null);
        toolbarButtonView = null;
        qrCodeLogoView.setOnClickListener(null);
        qrCodeLogoView = null;
        exitEnterpriseView.setOnClickListener(null);
        exitEnterpriseView = null;

        // Nulling target last makes a second unbind() call hit the check above.
        this.target = null;
    }
}
