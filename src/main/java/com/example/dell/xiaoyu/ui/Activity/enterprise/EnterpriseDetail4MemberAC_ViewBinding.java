/*
 * Connects EnterpriseDetail4MemberAC to its layout. The constructor finds each view in source,
 * stores the ones the activity declares as fields, and gives the five clickable views debouncing
 * listeners that all call target.onViewClicked. unbind() undoes this: it nulls the activity
 * fields, removes the listeners, drops its own references and then the target. After that, a
 * second unbind() throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

public class EnterpriseDetail4MemberAC_ViewBinding<T extends EnterpriseDetail4MemberAC> implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept only so that unbind() can remove their listeners.
   */
  private View btnDelView;

  private View backView;

  private View inviteView;

  private View copyView;

  private View qrcodeView;

  public EnterpriseDetail4MemberAC_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws, using the given description, when the id is missing from source or the
    // view has another type.
    target.enterpriseMemDetailIcon = Utils.findRequiredViewAsType(source, R.id.enterprise_mem_detail_icon, "field 'enterpriseMemDetailIcon'", CircleImageView.class);
    target.tvEnterpriseMemName = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_mem_name, "field 'tvEnterpriseMemName'", TextView.class);
    target.tvEnterpriseMemDeviceNum = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_mem_device_num, "field 'tvEnterpriseMemDeviceNum'", TextView.class);
    target.rlMemEnterprise = Utils.findRequiredViewAsType(source, R.id.rl_mem_enterprise, "field 'rlMemEnterprise'", RelativeLayout.class);
    target.tvEnterpriseMemCode = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_mem_code, "field 'tvEnterpriseMemCode'", TextView.class);
    target.tvEnterpriseMemType = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_mem_type, "field 'tvEnterpriseMemType'", TextView.class);
    target.tvEnterpriseMemNum = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_mem_num, "field 'tvEnterpriseMemNum'", TextView.class);
    target.enterpriseIntroduction = Utils.findRequiredViewAsType(source, R.id.enterprise_introduction, "field 'enterpriseIntroduction'", TextView.class);
    target.reEnterpriseMemIntroduction = Utils.findRequiredViewAsType(source, R.id.re_enterprise_mem_introduction, "field 'reEnterpriseMemIntroduction'", LinearLayout.class);
    // The delete button is both a field and a click target, so one lookup serves both; castView
    // checks its type.
    View view = Utils.findRequiredView(source, R.id.btn_enterprise_mem_del, "field 'btnEnterpriseMemDel' and method 'onViewClicked'");
    target.btnEnterpriseMemDel = Utils.castView(view, R.id.btn_enterprise_mem_del, "field 'btnEnterpriseMemDel'", Button.class);
    btnDelView = view;
    // Each listener captures target, so unbind() must clear it for the views to stop referencing the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The other four views are only click targets; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.enterprise_manager_mem_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_enterprise_mem_invite, "method 'onViewClicked'");
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_enterprise_mem_copy, "method 'onViewClicked'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_enterprise_mem_qrcode, "method 'onViewClicked'");
    qrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local so that the null check and the clearing below use the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.enterpriseMemDetailIcon = null;
    target.tvEnterpriseMemName = null;
    target.tvEnterpriseMemDeviceNum = null;
    target.rlMemEnterprise = null;
    target.tvEnterpriseMemCode = null;
    target.tvEnterpriseMemType = null;
    target.tvEnterpriseMemNum = null;
    target.enterpriseIntroduction = null;
    target.reEnterpriseMemIntroduction = null;
    target.btnEnterpriseMemDel = null;

    // Every listener is removed through the view stored for it; those references are dropped only
    // afterwards.
    btnDelView.setOnClickListener(null);
    btnDelView = null;
    backView.setOnClickListener(null);
    backView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    qrcodeView.setOnClickListener(null);
    qrcodeView = null;

    // Cleared last; from here on, unbind() throws.
    this.target = null;
  }
}
