/*
 * Binds the registration screen's seven view fields from a root view and sends clicks on the code,
 * type, size and submit views to onViewClicked through one shared listener. unbind reverses all of
 * it and may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EnterpriseRegisteredAC_ViewBinding<T extends EnterpriseRegisteredAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public EnterpriseRegisteredAC_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an exception naming the field when the id is absent or the
        // view has another type.
        target.edCompany = Utils.findRequiredViewAsType(source, R.id.ed_er_company, "field 'edCompany'", EditText.class);
        target.edName = Utils.findRequiredViewAsType(source, R.id.ed_er_name, "field 'edName'", EditText.class);
        target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_er_phone, "field 'edPhone'", EditText.class);
        target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_er_code, "field 'edCode'", EditText.class);
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_er_code, "field 'tvCode'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_er_type, "field 'tvType'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_er_num, "field 'tvNum'", TextView.class);
        // One DebouncingOnClickListener serves all four views, so a second tap on any of them
        // before its reset is dropped.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // Kept so unbind can detach exactly these listeners.
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.tv_er_code, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.tv_er_type, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.tv_er_num, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.btn_er_post, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.edCompany = null;
        target.edName = null;
        target.edPhone = null;
        target.edCode = null;
        target.tvCode = null;
        target.tvType = null;
        target.tvNum = null;
        // Listeners are removed so the views no longer hold the listener, which refers to the
        // activity.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
