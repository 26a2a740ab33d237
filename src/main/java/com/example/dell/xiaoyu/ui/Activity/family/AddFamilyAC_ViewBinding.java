/*
 * Runs once per AddFamilyAC when the views are bound, and clicks pass through Butterknife's
 * debouncing listener, which drops repeat clicks that arrive before the current one has been
 * handled.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * Binds AddFamilyAC's views. The constructor assigns the five fields and routes clicks on the
 * three clickable views to onViewClicked; unbind() undoes both.
 */
public class  AddFamilyAC_ViewBinding<T extends AddFamilyAC> implements Unbinder {
    /**
     * This is null after unbind, and that null is what makes a second unbind throw.
     */
    protected T target;

    /**
     * The clickable views are kept here so unbind() can remove their listeners later.
     */
    private View addMemberBackView;

    private View btnInvestView;

    private View icContactView;

    public AddFamilyAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id; the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.add_member_back, "field 'addMemberBack' and method 'onViewClicked'");
        target.addMemberBack = Utils.castView(view, R.id.add_member_back, "field 'addMemberBack'", ImageButton.class);
        addMemberBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The phone field is looked up and cast in one step and gets no click listener.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_invest, "field 'btnInvest' and method 'onViewClicked'");
        target.btnInvest = Utils.castView(view, R.id.btn_invest, "field 'btnInvest'", Button.class);
        btnInvestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ic_contact, "field 'icContact' and method 'onViewClicked'");
        target.icContact = Utils.castView(view, R.id.ic_contact, "field 'icContact'", ImageView.class);
        icContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.addMemberBack = null;
        target.etPhone = null;
        target.btnInvest = null;
        target.icContact = null;
        target.etName = null;

        // Removing each listener stops the views from holding a reference to the unbound activity.
        addMemberBackView.setOnClickListener(null);
        addMemberBackView = null;
        btnInvestView.setOnClickListener(null);
        btnInvestView = null;
        icContactView.setOnClickListener(null);
        icContactView = null;

        this.target = null;
    }
}
