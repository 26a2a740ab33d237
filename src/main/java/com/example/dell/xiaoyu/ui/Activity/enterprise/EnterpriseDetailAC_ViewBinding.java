/*
 * Wires an EnterpriseDetailAC instance to its layout. The constructor looks up each required view
 * under source by id and casts it into the matching target field. For the clickable views it also
 * installs a debouncing listener that forwards the clicked view to target.onViewClicked. unbind
 * reverses this by nulling the target fields, detaching the listeners and dropping target, so it
 * works only once after the constructor has run.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * Binds the views of EnterpriseDetailAC and sends clicks on seven of them to onViewClicked. Each
 * clicked view is also kept in a field here so unbind can detach its listener.
 */
public class EnterpriseDetailAC_ViewBinding<T extends EnterpriseDetailAC> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here is how unbind detects a second
     * call and throws.
     */
    protected T target;
    /**
     * Kept only so unbind can remove this view's click listener; the same holds for the other six
     * view fields below.
     */
    private View viewEnterpriseDetailBack;
    private View viewTvEnterpriseInvite;
    private View viewLlUsers;
    private View viewLlDeviceLocation;
    private View viewBtnEnterpriseDel;
    private View viewRlEnterprise;
    private View viewTvBatchAuthorization;

    /**
     * source is the root searched for every id. findRequiredView throws with the quoted
     * description if an id is absent, and castView throws if the view is not of the named class. A
     * layout change that drops or retypes one of these views therefore fails here, while binding,
     * rather than later.
     */
    public EnterpriseDetailAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.enterprise_detail_back, "field 'enterpriseDetailBack' and method 'onViewClicked'");
        target.enterpriseDetailBack = Utils.castView(view, R.id.enterprise_detail_back, "field 'enterpriseDetailBack'", ImageButton.class);
        viewEnterpriseDetailBack = view;
        // The debouncing listener drops a repeated click that arrives before the previous one has
        // been released on the main thread, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven listeners call the same method with the clicked view, so onViewClicked
                // must tell them apart by the view it receives.
                target.onViewClicked(p0);
            }
        });
        // These six views are bound for display only and get no listener, so unbind just nulls
        // them.
        target.enterpriseDetailIcon = Utils.findRequiredViewAsType(source, R.id.enterprise_detail_icon, "field 'enterpriseDetailIcon'", ImageView.class);
        target.tvEnterpriseName = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_name, "field 'tvEnterpriseName'", TextView.class);
        target.tvEnterpriseCode = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_code, "field 'tvEnterpriseCode'", TextView.class);
        target.tvEnterpriseDeviceNum = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_device_num, "field 'tvEnterpriseDeviceNum'", TextView.class);
        target.enterpriseVcodeIcon = Utils.findRequiredViewAsType(source, R.id.enterprise_vcode_icon, "field 'enterpriseVcodeIcon'", ImageView.class);
        target.enterpriseGotoIcon = Utils.findRequiredViewAsType(source, R.id.enterprise_goto_icon, "field 'enterpriseGotoIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_enterprise_invite, "field 'tvEnterpriseInvite' and method 'onViewClicked'");
        target.tvEnterpriseInvite = Utils.castView(view, R.id.tv_enterprise_invite, "field 'tvEnterpriseInvite'", TextView.class);
        viewTvEnterpriseInvite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_users, "field 'llUsers' and method 'onViewClicked'");
        target.llUsers = Utils.castView(view, R.id.ll_users, "field 'llUsers'", LinearLayout.class);
        viewLlUsers = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_device_location, "field 'llDeviceLocation' and method 'onViewClicked'");
        target.llDeviceLocation = Utils.castView(view, R.id.ll_device_location, "field 'llDeviceLocation'", LinearLayout.class);
        viewLlDeviceLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_enterprise_del, "field 'btnEnterpriseDel' and method 'onViewClicked'");
        target.btnEnterpriseDel = Utils.castView(view, R.id.btn_enterprise_del, "field 'btnEnterpriseDel'", Button.class);
        viewBtnEnterpriseDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_enterprise, "field 'rlEnterprise' and method 'onViewClicked'");
        target.rlEnterprise = Utils.castView(view, R.id.rl_enterprise, "field 'rlEnterprise'", RelativeLayout.class);
        viewRlEnterprise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tv_batch_authorization gets a listener but no target field, so unbind removes its
        // listener without nulling anything on target.
        view = Utils.findRequiredView(source, R.id.tv_batch_authorization, "method 'onViewClicked'");
        viewTvBatchAuthorization = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the target fields lets the activity drop its view references; activity code that
        // reads them after unbind sees null.
        target.enterpriseDetailBack = null;
        target.enterpriseDetailIcon = null;
        target.tvEnterpriseName = null;
        target.tvEnterpriseCode = null;
        target.tvEnterpriseDeviceNum = null;
        target.enterpriseVcodeIcon = null;
        target.enterpriseGotoIcon = null;
        target.tvEnterpriseInvite = null;
        target.llUsers = null;
        target.llDeviceLocation = null;
        target.btnEnterpriseDel = null;
        target.rlEnterprise = null;

        // Each listener is removed before its field is cleared, because the field is the only
        // handle this object keeps to that view.
        viewEnterpriseDetailBack.setOnClickListener(null);
        viewEnterpriseDetailBack = null;
        viewTvEnterpriseInvite.setOnClickListener(null);
        viewTvEnterpriseInvite = null;
        viewLlUsers.setOnClickListener(null);
        viewLlUsers = null;
        viewLlDeviceLocation.setOnClickListener(null);
        viewLlDeviceLocation = null;
        viewBtnEnterpriseDel.setOnClickListener(null);
        viewBtnEnterpriseDel = null;
        viewRlEnterprise.setOnClickListener(null);
        viewRlEnterprise = null;
        viewTvBatchAuthorization.setOnClickListener(null);
        viewTvBatchAuthorization = null;

        // Cleared last so a later unbind hits the guard above.
        this.target = null;
    }
}
