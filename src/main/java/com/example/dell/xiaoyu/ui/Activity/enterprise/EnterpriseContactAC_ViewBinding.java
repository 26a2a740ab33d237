/*
 * Binds EnterpriseContactAC's email field, code button, submit button and code input to its
 * fields. Clicks on the code button, the submit button and the back view all go to its one
 * EnterpriseContact method through debouncing listeners. The three clickable views are kept in
 * private fields so unbind can detach their listeners; unbind also nulls the target's fields and
 * throws if called after the bindings were cleared.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EnterpriseContactAC_ViewBinding<T extends EnterpriseContactAC> implements Unbinder {
  protected T target;

  private View codeView;

  private View registerView;

  private View backView;

  public EnterpriseContactAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_enterprise_email = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_email, "field 'tv_enterprise_email'", EditText.class);
    // Found uncast first so the same reference can be cast into the field, take the listener and
    // be kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'EnterpriseContact'");
    target.btn_code = Utils.castView(view, R.id.btn_code, "field 'btn_code'", TextView.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.EnterpriseContact(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_admin_register, "field 'btn_admin_register' and method 'EnterpriseContact'");
    target.btn_admin_register = Utils.castView(view, R.id.btn_admin_register, "field 'btn_admin_register'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.EnterpriseContact(v);
      }
    });
    target.ed_mobile_code = Utils.findRequiredViewAsType(source, R.id.ed_mobile_code, "field 'ed_mobile_code'", EditText.class);
    // The back view has no field on the target; it is bound only for its click and held in
    // backView.
    view = Utils.findRequiredView(source, R.id.enterprise_admin_back, "method 'EnterpriseContact'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.EnterpriseContact(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_enterprise_email = null;
    target.btn_code = null;
    target.btn_admin_register = null;
    target.ed_mobile_code = null;

    // Removing the listeners stops the views from calling EnterpriseContact on a target whose
    // fields are now null.
    codeView.setOnClickListener(null);
    codeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
