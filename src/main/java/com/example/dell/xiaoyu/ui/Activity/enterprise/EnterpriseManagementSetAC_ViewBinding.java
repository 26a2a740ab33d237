/*
 * Connects the views of an enterprise settings screen to fields of the target activity and sends
 * clicks on ten of them to its onViewClicked method. The constructor looks up each required view
 * by id under source, casts it to the declared widget type and stores it in a target field. For
 * each clickable view it also keeps the view in a private field and attaches a debouncing
 * listener. unbind undoes all of this: it nulls the twenty target fields, detaches the ten
 * listeners, drops the kept views and finally clears target. A second unbind call therefore
 * throws.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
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
 * T accepts EnterpriseManagementSetAC or any subclass, so the same field and method names must
 * exist on whatever activity is bound.
 */
public class EnterpriseManagementSetAC_ViewBinding<T extends EnterpriseManagementSetAC> implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind uses null here to detect that bindings were
     * already cleared.
     */
    protected T target;
    /**
     * These ten views are kept apart from the target fields so unbind can still reach them to
     * remove their listeners. Views without a click handler have no field here.
     */
    private View enterpriseManagerBackView;
    private View reAvatorView;
    private View reEnterpriseNameView;
    private View reEnterpriseQrcodeView;
    private View reEnterpriseTypeView;
    private View reEnterpriseNumView;
    private View reEnterpriseIntroductionView;
    private View reEnterpriseUsernameView;
    private View tvEnterprisePhoneModifyView;
    private View tvEnterpriseCopyView;

    /**
     * findRequiredView and castView throw when an id is missing from source or the view has
     * another type. The quoted description is used in that error message, so a broken layout fails
     * here at bind time rather than later on first use.
     */
    public EnterpriseManagementSetAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description names both the field and onViewClicked because this one view serves both
        // bindings.
        view = Utils.findRequiredView(source, R.id.enterprise_manager_back, "field 'enterpriseManagerBack' and method 'onViewClicked'");
        target.enterpriseManagerBack = Utils.castView(view, R.id.enterprise_manager_back, "field 'enterpriseManagerBack'", ImageButton.class);
        enterpriseManagerBackView = view;
        // DebouncingOnClickListener drops further clicks on any view using it until the current
        // click has been handled. This stops a double tap from running onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All ten clickable views share this one handler and pass the clicked view, so
                // onViewClicked must branch on view.getId().
                target.onViewClicked(clicked);
            }
        });
        // Display-only views use findRequiredViewAsType, which does lookup and cast in one step.
        // They are not kept privately because they have no listener to remove.
        target.ivEnterpriseAvator = Utils.findRequiredViewAsType(source, R.id.iv_enterprise_avator, "field 'ivEnterpriseAvator'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.re_avator, "field 'reAvator' and method 'onViewClicked'");
        target.reAvator = Utils.castView(view, R.id.re_avator, "field 'reAvator'", RelativeLayout.class);
        reAvatorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvEnterpriseName = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_name, "field 'tvEnterpriseName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.re_enterprise_name, "field 'reEnterpriseName' and method 'onViewClicked'");
        // The cast type must match the layout: re_avator is a RelativeLayout but
        // re_enterprise_name is a LinearLayout. Changing either in the XML without changing it
        // here makes binding throw.
        target.reEnterpriseName = Utils.castView(view, R.id.re_enterprise_name, "field 'reEnterpriseName'", LinearLayout.class);
        reEnterpriseNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvEnterpriseCode = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_code, "field 'tvEnterpriseCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.re_enterprise_qrcode, "field 'reEnterpriseQrcode' and method 'onViewClicked'");
        target.reEnterpriseQrcode = Utils.castView(view, R.id.re_enterprise_qrcode, "field 'reEnterpriseQrcode'", LinearLayout.class);
        reEnterpriseQrcodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvEnterpriseType = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_type, "field 'tvEnterpriseType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.re_enterprise_type, "field 'reEnterpriseType' and method 'onViewClicked'");
        target.reEnterpriseType = Utils.castView(view, R.id.re_enterprise_type, "field 'reEnterpriseType'", LinearLayout.class);
        reEnterpriseTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvEnterpriseNum = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_num, "field 'tvEnterpriseNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.re_enterprise_num, "field 'reEnterpriseNum' and method 'onViewClicked'");
        target.reEnterpriseNum = Utils.castView(view, R.id.re_enterprise_num, "field 'reEnterpriseNum'", LinearLayout.class);
        reEnterpriseNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // qyjs and enterpriseIntroduction are bound as plain TextViews. Only the surrounding
        // re_enterprise_introduction row responds to clicks.
        target.qyjs = Utils.findRequiredViewAsType(source, R.id.qyjs, "field 'qyjs'", TextView.class);
        target.enterpriseIntroduction = Utils.findRequiredViewAsType(source, R.id.enterprise_introduction, "field 'enterpriseIntroduction'", TextView.class);
        view = Utils.findRequiredView(source, R.id.re_enterprise_introduction, "field 'reEnterpriseIntroduction' and method 'onViewClicked'");
        target.reEnterpriseIntroduction = Utils.castView(view, R.id.re_enterprise_introduction, "field 'reEnterpriseIntroduction'", RelativeLayout.class);
        reEnterpriseIntroductionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvEnterpriseUsername = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_username, "field 'tvEnterpriseUsername'", TextView.class);
        view = Utils.findRequiredView(source, R.id.re_enterprise_username, "field 'reEnterpriseUsername' and method 'onViewClicked'");
        target.reEnterpriseUsername = Utils.castView(view, R.id.re_enterprise_username, "field 'reEnterpriseUsername'", LinearLayout.class);
        reEnterpriseUsernameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvEnterprisePhone = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_phone, "field 'tvEnterprisePhone'", TextView.class);
        // Here the clickable view is a TextView, not a row layout, so it is cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_enterprise_phone_modify, "field 'tvEnterprisePhoneModify' and method 'onViewClicked'");
        target.tvEnterprisePhoneModify = Utils.castView(view, R.id.tv_enterprise_phone_modify, "field 'tvEnterprisePhoneModify'", TextView.class);
        tvEnterprisePhoneModifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvEnterpriseUrl = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_url, "field 'tvEnterpriseUrl'", TextView.class);
        // The copy link is the last clickable view. Its listener, like the others, reaches the
        // target through the final target parameter captured by the anonymous class.
        view = Utils.findRequiredView(source, R.id.tv_enterprise_copy, "field 'tvEnterpriseCopy' and method 'onViewClicked'");
        target.tvEnterpriseCopy = Utils.castView(view, R.id.tv_enterprise_copy, "field 'tvEnterpriseCopy'", TextView.class);
        tvEnterpriseCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The check comes before any field is touched, so a repeated call fails without changing
        // state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the widget fields means the activity no longer references its views after
        // unbind.
        target.enterpriseManagerBack = null;
        target.ivEnterpriseAvator = null;
        target.reAvator = null;
        target.tvEnterpriseName = null;
        target.reEnterpriseName = null;
        target.tvEnterpriseCode = null;
        target.reEnterpriseQrcode = null;
        target.tvEnterpriseType = null;
        target.reEnterpriseType = null;
        target.tvEnterpriseNum = null;
        target.reEnterpriseNum = null;
        target.qyjs = null;
        target.enterpriseIntroduction = null;
        target.reEnterpriseIntroduction = null;
        target.tvEnterpriseUsername = null;
        target.reEnterpriseUsername = null;
        target.tvEnterprisePhone = null;
        target.tvEnterprisePhoneModify = null;
        target.tvEnterpriseUrl = null;
        target.tvEnterpriseCopy = null;

        // Each anonymous listener holds the target. Setting it to null breaks that reference from
        // the view side as well.
        enterpriseManagerBackView.setOnClickListener(null);
        enterpriseManagerBackView = null;
        reAvatorView.setOnClickListener(null);
        reAvatorView = null;
        reEnterpriseNameView.setOnClickListener(null);
        reEnterpriseNameView = null;
        reEnterpriseQrcodeView.setOnClickListener(null);
        reEnterpriseQrcodeView = null;
        reEnterpriseTypeView.setOnClickListener(null);
        reEnterpriseTypeView = null;
        reEnterpriseNumView.setOnClickListener(null);
        reEnterpriseNumView = null;
        reEnterpriseIntroductionView.setOnClickListener(null);
        reEnterpriseIntroductionView = null;
        reEnterpriseUsernameView.setOnClickListener(null);
        reEnterpriseUsernameView = null;
        tvEnterprisePhoneModifyView.setOnClickListener(null);
        tvEnterprisePhoneModifyView = null;
        tvEnterpriseCopyView.setOnClickListener(null);
        tvEnterpriseCopyView = null;

        // Cleared last, so the null check above only fires once every field and listener has been
        // released.
        this.target = null;
    }
}
