/*
 * Wires the phone verification screen's views to its activity. The constructor finds the new-phone
 * input, the code input and the code text view in the given root and stores them on the target. It
 * then routes clicks on the code text and on the submit button to the target's onViewClicked.
 * unbind undoes both and can run only once; a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PersonalVerifyPhoneAC_ViewBinding<T extends PersonalVerifyPhoneAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public PersonalVerifyPhoneAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.edNewPhone = Utils.findRequiredViewAsType(source, R.id.ed_new_phone, "field 'edNewPhone'", EditText.class);
        target.edPhoneCode = Utils.findRequiredViewAsType(source, R.id.ed_phone_code, "field 'edPhoneCode'", EditText.class);
        // tv_phone_code is both a bound field and, below, a click source, and both lookups by that
        // id find the same view.
        target.tvPhoneCode = Utils.findRequiredViewAsType(source, R.id.tv_phone_code, "field 'tvPhoneCode'", TextView.class);
        // Both views share this one listener; DebouncingOnClickListener filters rapid repeat
        // clicks before doClick forwards the tapped view.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.tv_phone_code, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.btn_phone_post, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.edNewPhone = null;
        target.edPhoneCode = null;
        target.tvPhoneCode = null;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
