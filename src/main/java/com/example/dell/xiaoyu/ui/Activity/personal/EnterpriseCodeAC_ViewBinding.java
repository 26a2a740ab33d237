/*
 * Fills EnterpriseCodeAC's code field and next button from a source view, and routes next-button
 * clicks to lick through a debouncing listener. unbind clears those references and the listener.
 * It may be called only once: a second call throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EnterpriseCodeAC_ViewBinding <T extends EnterpriseCodeAC> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can remove the click listener after target's button field has been
     * nulled.
     */
    private View nextButtonView;
    public EnterpriseCodeAC_ViewBinding(final T target, View source) {
        this.target = target;

            target.ed_enterprise_code = Utils.findRequiredViewAsType(source, R.id.ed_enterprise_code, "field 'ed_enterprise_code'", EditText.class);
            View view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'lick'");
            target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
            nextButtonView = view;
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
        // Reading target and then nulling it makes a repeated unbind fail at once instead of
        // touching the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

            target.ed_enterprise_code = null;
            target.btn_next = null;

            nextButtonView.setOnClickListener(null);
            nextButtonView = null;

    }
}
