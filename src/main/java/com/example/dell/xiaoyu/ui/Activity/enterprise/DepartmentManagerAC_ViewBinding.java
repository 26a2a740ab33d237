/*
 * Wires DepartmentManagerAC's name field and parent label when created. It routes clicks on the
 * parent label and the save button to onViewClicked through one shared DebouncingOnClickListener.
 * The clicked views are kept in clickViews so unbind can remove exactly those listeners before it
 * clears the fields.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class DepartmentManagerAC_ViewBinding<T extends DepartmentManagerAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public DepartmentManagerAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.edDepartmentName = Utils.findRequiredViewAsType(source, R.id.ed_department_name, "field 'edDepartmentName'", EditText.class);
        target.tvDepartmentParent = Utils.findRequiredViewAsType(source, R.id.tv_department_parent, "field 'tvDepartmentParent'", TextView.class);
        // The debouncing listener drops taps that arrive before it re-enables itself on the main
        // thread, so a quick double tap reaches onViewClicked once.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.tv_department_parent, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.btn_department_save, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, after which clickViews would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.edDepartmentName = null;
        target.tvDepartmentParent = null;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
