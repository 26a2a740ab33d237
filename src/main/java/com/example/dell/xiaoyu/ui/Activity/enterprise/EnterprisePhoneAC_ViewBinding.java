/*
 * Binds EnterprisePhoneAC's views: the constructor finds each view in source, stores four of them
 * in the activity's fields, and routes clicks on four views to EnterprisePhone. EnterprisePhone
 * then switches on the view id. unbind reverses this, and a second call throws
 * IllegalStateException because target is already null.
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

public class EnterprisePhoneAC_ViewBinding<T extends EnterprisePhoneAC> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so unbind can detach their click listeners; the address book and
   * back views have no field on the activity.
   */
  private View viewAddressBook;

  private View viewAdminRegister;

  private View viewBtnCode;

  private View viewBack;

  /**
   * findRequiredView throws when an id is missing from source, and the cast helpers throw when a
   * view has another type, so a layout mismatch fails at binding. DebouncingOnClickListener drops
   * a click that arrives while another is still being handled.
   */
  public EnterprisePhoneAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_enterprise_name = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_name, "field 'tv_enterprise_name'", EditText.class);
    target.tv_enterprise_phone = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_phone, "field 'tv_enterprise_phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'EnterprisePhone'");
    target.btn_code = Utils.castView(view, R.id.btn_code, "field 'btn_code'", TextView.class);
    viewBtnCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.EnterprisePhone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_admin_register, "field 'btnAdminRegister' and method 'EnterprisePhone'");
    target.btnAdminRegister = Utils.castView(view, R.id.btn_admin_register, "field 'btnAdminRegister'", Button.class);
    viewAdminRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.EnterprisePhone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_address_book, "method 'EnterprisePhone'");
    viewAddressBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.EnterprisePhone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.enterprise_admin2_back, "method 'EnterprisePhone'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.EnterprisePhone(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are nulled first; then the listeners, which hold target, are
    // removed from the stored views.
    target.tv_enterprise_name = null;
    target.tv_enterprise_phone = null;
    target.btn_code = null;
    target.btnAdminRegister = null;

    viewBtnCode.setOnClickListener(null);
    viewBtnCode = null;
    viewAdminRegister.setOnClickListener(null);
    viewAdminRegister = null;
    viewAddressBook.setOnClickListener(null);
    viewAddressBook = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
