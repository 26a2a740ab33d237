/*
 * Connects a SuppliesApplyDetail screen to its layout. The constructor assigns every required view
 * to its field on the target and sends clicks on the back, agree and reject views to
 * target.onViewClicked. The three click views are kept here so unbind can remove their listeners.
 * After unbind, the target fields are null, and another unbind call throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

public class SuppliesApplyDetail_ViewBinding<T extends SuppliesApplyDetail> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value marks the binding as already
     * released.
     */
    protected T target;
    /**
     * None of these three views has a field on the target, so this object holds the only
     * references needed to detach them.
     */
    private View backView;
    private View agreeView;
    private View rejectView;

    /**
     * Each findRequiredViewAsType call throws if the id is absent from source or the view is not
     * of the stated class. A layout missing one of these views therefore fails while the screen is
     * binding.
     */
    public SuppliesApplyDetail_ViewBinding(final T target, View source) {
        this.target = target;

        target.applyDetailTodo = Utils.findRequiredViewAsType(source, R.id.apply_detail_todo, "field 'applyDetailTodo'", TextView.class);
        target.applyDetailNum = Utils.findRequiredViewAsType(source, R.id.apply_detail_num, "field 'applyDetailNum'", TextView.class);
        target.reApplyDetail = Utils.findRequiredViewAsType(source, R.id.re_apply_detail, "field 'reApplyDetail'", RecyclerView.class);
        target.applyDetailHead = Utils.findRequiredViewAsType(source, R.id.apply_detail_head, "field 'applyDetailHead'", CircleImageView.class);
        target.applyDetailStatus = Utils.findRequiredViewAsType(source, R.id.apply_detail_status, "field 'applyDetailStatus'", TextView.class);
        target.applyDetailName = Utils.findRequiredViewAsType(source, R.id.apply_detail_name, "field 'applyDetailName'", TextView.class);
        target.applyDetailDepartment = Utils.findRequiredViewAsType(source, R.id.apply_detail_department, "field 'applyDetailDepartment'", TextView.class);
        target.applyDetailDate = Utils.findRequiredViewAsType(source, R.id.apply_detail_date, "field 'applyDetailDate'", TextView.class);
        target.applyDetailHead2 = Utils.findRequiredViewAsType(source, R.id.apply_detail_head2, "field 'applyDetailHead2'", CircleImageView.class);
        target.applyDetailWait = Utils.findRequiredViewAsType(source, R.id.apply_detail_wait, "field 'applyDetailWait'", TextView.class);
        target.applyDetailName2 = Utils.findRequiredViewAsType(source, R.id.apply_detail_name2, "field 'applyDetailName2'", TextView.class);
        target.applyDetailDepartment2 = Utils.findRequiredViewAsType(source, R.id.apply_detail_department2, "field 'applyDetailDepartment2'", TextView.class);
        target.applyDetailRemark = Utils.findRequiredViewAsType(source, R.id.apply_detail_remark, "field 'applyDetailRemark'", TextView.class);
        target.applyDetailPass = Utils.findRequiredViewAsType(source, R.id.apply_detail_pass, "field 'applyDetailPass'", TextView.class);
        target.applyDetailReject = Utils.findRequiredViewAsType(source, R.id.apply_detail_reject, "field 'applyDetailReject'", TextView.class);
        target.applyDetailDate2 = Utils.findRequiredViewAsType(source, R.id.apply_detail_date2, "field 'applyDetailDate2'", TextView.class);
        target.applyMasterRl = Utils.findRequiredViewAsType(source, R.id.apply_master_rl, "field 'applyMasterRl'", LinearLayout.class);
        target.edApplyDetailRemark = Utils.findRequiredViewAsType(source, R.id.ed_apply_detail_remark, "field 'edApplyDetailRemark'", EditText.class);
        View backSource = Utils.findRequiredView(source, R.id.apply_detail_back, "method 'onViewClicked'");
        backView = backSource;
        // The debouncing listener ignores repeat taps until the main thread re-enables clicks, so
        // one tap on back calls finish only once.
        backSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        View agreeSource = Utils.findRequiredView(source, R.id.btn_apply_agree, "method 'onViewClicked'");
        agreeView = agreeSource;
        // Agree and reject share onViewClicked, which tells them apart by view id and calls
        // submitApproval with 1 or 2.
        agreeSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        View rejectSource = Utils.findRequiredView(source, R.id.btn_apply_reject, "method 'onViewClicked'");
        rejectView = rejectSource;
        rejectSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a double unbind, since the listener fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.applyDetailTodo = null;
        target.applyDetailNum = null;
        target.reApplyDetail = null;
        target.applyDetailHead = null;
        target.applyDetailStatus = null;
        target.applyDetailName = null;
        target.applyDetailDepartment = null;
        target.applyDetailDate = null;
        target.applyDetailHead2 = null;
        target.applyDetailWait = null;
        target.applyDetailName2 = null;
        target.applyDetailDepartment2 = null;
        target.applyDetailRemark = null;
        target.applyDetailPass = null;
        target.applyDetailReject = null;
        target.applyDetailDate2 = null;
        target.applyMasterRl = null;
        target.edApplyDetailRemark = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views
        // stop referring to the screen.
        backView.setOnClickListener(null);
        backView = null;
        agreeView.setOnClickListener(null);
        agreeView = null;
        rejectView.setOnClickListener(null);
        rejectView = null;

        // Nulled last, so a second unbind call meets the guard above.
        this.target = null;
    }
}
