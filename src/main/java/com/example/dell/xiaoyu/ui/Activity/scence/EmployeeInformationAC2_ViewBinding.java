/*
 * Connects EmployeeInformationAC2's view fields and its onViewClicked handler to the views inside
 * a given source view. The constructor looks up each id, casts it to the field's type and stores
 * it on the target; the required lookups throw when an id is missing or has the wrong type. Five
 * views get click listeners that forward to onViewClicked and are kept in private fields. unbind
 * clears the target's fields, detaches those listeners and drops the target, so it may be called
 * only once.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

public class EmployeeInformationAC2_ViewBinding<T extends EmployeeInformationAC2> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listeners set on these views.
     */
    private View deleteUserView;
    private View lockNumView;
    private View moveView;
    private View backView;
    private View updateNameView;

    public EmployeeInformationAC2_ViewBinding(T target, View source) {
        this.target = target;
        target.tvMemberInfoMasterImg = Utils.findRequiredViewAsType(source, R.id.tv_member_info_master_img, "field 'tvMemberInfoMasterImg'", CircleImageView.class);
        target.memberInfoTag = Utils.findRequiredViewAsType(source, R.id.member_info_tag, "field 'memberInfoTag'", TextView.class);
        target.tvMemberInfoMasterName = Utils.findRequiredViewAsType(source, R.id.tv_member_info_master_name, "field 'tvMemberInfoMasterName'", TextView.class);
        target.tvMemberInfoMasterPhone = Utils.findRequiredViewAsType(source, R.id.tv_member_info_master_phone, "field 'tvMemberInfoMasterPhone'", TextView.class);
        target.tvMemberInfoPer = Utils.findRequiredViewAsType(source, R.id.tv_member_info_per, "field 'tvMemberInfoPer'", TextView.class);
        target.tvMemberInfoLockNum = Utils.findRequiredViewAsType(source, R.id.tv_member_info_lock_num, "field 'tvMemberInfoLockNum'", TextView.class);
        // One lookup serves both the field and the click handler, so the description names both
        // for the error message.
        View view = Utils.findRequiredView(source, R.id.tv_member_info_delete_user, "field 'tvMemberInfoDeleteUser' and method 'onViewClicked'");
        target.tvMemberInfoDeleteUser = Utils.castView(view, R.id.tv_member_info_delete_user, "field 'tvMemberInfoDeleteUser'", TextView.class);
        deleteUserView = view;
        // The debouncing listener ignores further clicks that arrive before it resets, so a fast
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_member_info_lock_num, "field 'reMemberInfoLockNum' and method 'onViewClicked'");
        target.reMemberInfoLockNum = Utils.castView(view, R.id.re_member_info_lock_num, "field 'reMemberInfoLockNum'", LinearLayout.class);
        lockNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.bbb = Utils.findRequiredViewAsType(source, R.id.bbb, "field 'bbb'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_member_info_move, "field 'tvMemberInfoMove' and method 'onViewClicked'");
        target.tvMemberInfoMove = Utils.castView(view, R.id.tv_member_info_move, "field 'tvMemberInfoMove'", TextView.class);
        moveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.nnn = Utils.findRequiredViewAsType(source, R.id.nnn, "field 'nnn'", ImageView.class);
        // Back and rename rows have no field on the activity; they are looked up only to attach a
        // click listener.
        view = Utils.findRequiredView(source, R.id.member_info_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_member_info_update_name, "method 'onViewClicked'");
        updateNameView = view;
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
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvMemberInfoMasterImg = null;
        target.memberInfoTag = null;
        target.tvMemberInfoMasterName = null;
        target.tvMemberInfoMasterPhone = null;
        target.tvMemberInfoPer = null;
        target.tvMemberInfoLockNum = null;
        target.tvMemberInfoDeleteUser = null;
        target.reMemberInfoLockNum = null;
        target.bbb = null;
        target.tvMemberInfoMove = null;
        target.nnn = null;

        // Removing the listeners drops the views' references to the target activity through the
        // anonymous listeners.
        deleteUserView.setOnClickListener(null);
        deleteUserView = null;
        lockNumView.setOnClickListener(null);
        lockNumView = null;
        moveView.setOnClickListener(null);
        moveView = null;
        backView.setOnClickListener(null);
        backView = null;
        updateNameView.setOnClickListener(null);
        updateNameView = null;

        this.target = null;
    }
}
