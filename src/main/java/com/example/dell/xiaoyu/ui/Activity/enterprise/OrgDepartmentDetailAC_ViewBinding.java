/*
 * Connects OrgDepartmentDetailAC to its layout. It looks up five views by id into the activity's
 * fields and routes clicks on the back button, delete button, save view and parent row to
 * onViewClicked. The save view and the parent row get only a listener and no field. unbind
 * reverses all of this and may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class OrgDepartmentDetailAC_ViewBinding<T extends OrgDepartmentDetailAC> implements Unbinder {

    /**
     * Cleared by unbind; a null value afterwards marks the binding as released.
     */
    protected T target;

    /**
     * These four views are kept only so that unbind can detach their click listeners.
     */
    private View departmentDetailBackView;
    private View btnDelDepartmentView;
    private View departmentDetailSaveView;
    private View departmentDetailParentView;

    public OrgDepartmentDetailAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredView throws if the layout lacks this id. The text names the
        // field and method so that the error message can point to them.
        view = Utils.findRequiredView(source, R.id.department_detail_back, "field 'departmentDetailBack' and method 'onViewClicked'");
        target.departmentDetailBack = Utils.castView(view, R.id.department_detail_back, "field 'departmentDetailBack'", ImageButton.class);
        departmentDetailBackView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it
        // with a posted task, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType also checks the view's type and throws when it is not an
        // EditText.
        target.departmentDetailName = Utils.findRequiredViewAsType(source, R.id.department_detail_name, "field 'departmentDetailName'", EditText.class);
        target.departmentDetailNum = Utils.findRequiredViewAsType(source, R.id.department_detail_num, "field 'departmentDetailNum'", TextView.class);
        target.departmentDetailParentName = Utils.findRequiredViewAsType(source, R.id.department_detail_parent_name, "field 'departmentDetailParentName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_del_department, "field 'btnDelDepartment' and method 'onViewClicked'");
        target.btnDelDepartment = Utils.castView(view, R.id.btn_del_department, "field 'btnDelDepartment'", Button.class);
        btnDelDepartmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.department_detail_save, "method 'onViewClicked'");
        departmentDetailSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.department_detail_parent_ll, "method 'onViewClicked'");
        departmentDetailParentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.departmentDetailBack = null;
        target.departmentDetailName = null;
        target.departmentDetailNum = null;
        target.departmentDetailParentName = null;
        target.btnDelDepartment = null;

        // Removing the listeners means the views no longer hold the activity through the listener
        // objects.
        departmentDetailBackView.setOnClickListener(null);
        departmentDetailBackView = null;
        btnDelDepartmentView.setOnClickListener(null);
        btnDelDepartmentView = null;
        departmentDetailSaveView.setOnClickListener(null);
        departmentDetailSaveView = null;
        departmentDetailParentView.setOnClickListener(null);
        departmentDetailParentView = null;

        this.target = null;
    }

}
