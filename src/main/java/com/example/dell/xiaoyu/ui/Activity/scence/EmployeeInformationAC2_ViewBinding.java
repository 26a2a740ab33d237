package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a;
import butterknife.a.b;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

/**
 * Binds the activity's view fields from the layout and routes clicks on five views to
 * onViewClicked; unbind releases both.
 */
public class EmployeeInformationAC2_ViewBinding<T extends EmployeeInformationAC2> implements Unbinder {
    protected T target;

    private View deleteUserView;
    private View lockNumView;
    private View moveView;
    private View backView;
    private View updateNameView;

    public EmployeeInformationAC2_ViewBinding(T target, View source) {
        this.target = target;
        target.tvMemberInfoMasterImg = b.a(source, R.id.tv_member_info_master_img, "field 'tvMemberInfoMasterImg'", CircleImageView.class);
        target.memberInfoTag = b.a(source, R.id.member_info_tag, "field 'memberInfoTag'", TextView.class);
        target.tvMemberInfoMasterName = b.a(source, R.id.tv_member_info_master_name, "field 'tvMemberInfoMasterName'", TextView.class);
        target.tvMemberInfoMasterPhone = b.a(source, R.id.tv_member_info_master_phone, "field 'tvMemberInfoMasterPhone'", TextView.class);
        target.tvMemberInfoPer = b.a(source, R.id.tv_member_info_per, "field 'tvMemberInfoPer'", TextView.class);
        target.tvMemberInfoLockNum = b.a(source, R.id.tv_member_info_lock_num, "field 'tvMemberInfoLockNum'", TextView.class);
        // The same view is kept in deleteUserView so unbind can later remove its listener.
        View view = b.a(source, R.id.tv_member_info_delete_user, "field 'tvMemberInfoDeleteUser' and method 'onViewClicked'");
        target.tvMemberInfoDeleteUser = b.b(view, R.id.tv_member_info_delete_user, "field 'tvMemberInfoDeleteUser'", TextView.class);
        deleteUserView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = b.a(source, R.id.re_member_info_lock_num, "field 'reMemberInfoLockNum' and method 'onViewClicked'");
        target.reMemberInfoLockNum = b.b(view, R.id.re_member_info_lock_num, "field 'reMemberInfoLockNum'", LinearLayout.class);
        lockNumView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        target.bbb = b.a(source, R.id.bbb, "field 'bbb'", ImageView.class);
        view = b.a(source, R.id.tv_member_info_move, "field 'tvMemberInfoMove' and method 'onViewClicked'");
        target.tvMemberInfoMove = b.b(view, R.id.tv_member_info_move, "field 'tvMemberInfoMove'", TextView.class);
        moveView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        target.nnn = b.a(source, R.id.nnn, "field 'nnn'", ImageView.class);
        // The back and rename views have no field on the target; they are bound only for clicks
        // and kept here so the listener can be cleared.
        view = b.a(source, R.id.member_info_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = b.a(source, R.id.ll_member_info_update_name, "method 'onViewClicked'");
        updateNameView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields lets the activity stop holding the views after unbinding.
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

        // Listeners are removed so the views no longer call onViewClicked on a target whose fields
        // are now null.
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
