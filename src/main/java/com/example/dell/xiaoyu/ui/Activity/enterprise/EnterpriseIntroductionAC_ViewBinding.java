/*
 * Binds EnterpriseIntroductionAC to its layout. The back button, the save button and the text box
 * are cast into the activity's fields, and each gets a debouncing click listener that calls
 * target.lick with the clicked view. text_length is bound for display only. unbind clears the
 * fields, removes the three listeners and drops target, and throws if called again.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EnterpriseIntroductionAC_ViewBinding<T extends EnterpriseIntroductionAC> implements Unbinder {
    protected T target;
    private View viewToolbarBtn;
    private View viewBtnRight;
    /**
     * These three view fields exist only so unbind can detach the listeners installed here.
     */
    private View viewEtIntroduction;

    public EnterpriseIntroductionAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_btn, "field 'toolbar_btn' and method 'lick'");
        target.toolbar_btn = Utils.castView(view, R.id.toolbar_btn, "field 'toolbar_btn'", ImageView.class);
        viewToolbarBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'lick'");
        target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", TextView.class);
        viewBtnRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        // The text box also forwards clicks to lick, which has no case for it.
        view = Utils.findRequiredView(source, R.id.et_Introduction, "field 'et_Introduction' and method 'lick'");
        target.et_Introduction = Utils.castView(view, R.id.et_Introduction, "field 'et_Introduction'", EditText.class);
        viewEtIntroduction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        // findRequiredViewAsType throws if text_length is missing or is not a TextView.
        target.text_length = Utils.findRequiredViewAsType(source, R.id.text_length, "field 'text_length'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar_btn = null;
        target.btn_right = null;
        target.et_Introduction = null;
        target.text_length = null;

        // Listeners are removed before the fields are cleared, since these fields are the only
        // references kept to the clicked views.
        viewToolbarBtn.setOnClickListener(null);
        viewToolbarBtn = null;
        viewBtnRight.setOnClickListener(null);
        viewBtnRight = null;
        viewEtIntroduction.setOnClickListener(null);
        viewEtIntroduction = null;

        this.target = null;
    }
}
