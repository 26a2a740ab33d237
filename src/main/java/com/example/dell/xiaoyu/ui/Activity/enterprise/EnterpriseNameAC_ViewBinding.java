/*
 * Connects the views of the name-editing screen to fields of EnterpriseNameAC and sends clicks on
 * the back and save views to its onViewClicked. The constructor finds each required view by id
 * under source, casts it and stores it. It keeps the two clickable views privately with debouncing
 * listeners. unbind nulls the four fields, detaches both listeners and clears target, so a second
 * call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.ClearableEditText;

public class EnterpriseNameAC_ViewBinding<T extends EnterpriseNameAC> implements Unbinder {
    protected T target;
    private View enterpriseNameBackView;
    /**
     * Kept so unbind can detach the listeners after the target fields are nulled.
     */
    private View btnEnterpriseNameSaveView;

    public EnterpriseNameAC_ViewBinding(final T target, View source) {
        this.target = target;

        // The id enterprise_name_back fills the field named enterpriseManagerBack. The names
        // differ, so search by id when renaming either.
        View view = Utils.findRequiredView(source, R.id.enterprise_name_back, "field 'enterpriseManagerBack' and method 'onViewClicked'");
        target.enterpriseManagerBack = Utils.castView(view, R.id.enterprise_name_back, "field 'enterpriseManagerBack'", ImageButton.class);
        enterpriseNameBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The text field must be a ClearableEditText in the layout, or the cast throws at bind
        // time.
        target.edEnterpriseName = Utils.findRequiredViewAsType(source, R.id.ed_enterprise_name, "field 'edEnterpriseName'", ClearableEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_enterprise_name_save, "field 'btnEnterpriseNameSave' and method 'onViewClicked'");
        target.btnEnterpriseNameSave = Utils.castView(view, R.id.btn_enterprise_name_save, "field 'btnEnterpriseNameSave'", Button.class);
        btnEnterpriseNameSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The title has no listener, so unbind only nulls its field.
        target.enterpriseNameTitle = Utils.findRequiredViewAsType(source, R.id.enterprise_name_title, "field 'enterpriseNameTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; target is null only after the first one finishes.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.enterpriseManagerBack = null;
        target.edEnterpriseName = null;
        target.btnEnterpriseNameSave = null;
        target.enterpriseNameTitle = null;

        enterpriseNameBackView.setOnClickListener(null);
        enterpriseNameBackView = null;
        btnEnterpriseNameSaveView.setOnClickListener(null);
        btnEnterpriseNameSaveView = null;

        this.target = null;
    }
}
