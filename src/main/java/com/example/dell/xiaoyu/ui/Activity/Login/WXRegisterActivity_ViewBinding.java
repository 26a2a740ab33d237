/*
 * Connects the registration screen's views to the target's fields and routes clicks on the
 * send-code button, the register button and the agreement link to onViewClicked(). The three
 * clickable views are also kept here so unbind() can detach their listeners after nulling the
 * target's view fields.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.ClearableEditText;

public class WXRegisterActivity_ViewBinding<T extends WXRegisterActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind() can remove the click listeners; the agreement link has no field on the
   * target, so this is its only reference.
   */
  private View codeView;
  private View registerView;
  private View agreementView;

  public WXRegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.edWxMobile = Utils.findRequiredViewAsType(source, R.id.ed_wx_mobile, "field 'edWxMobile'", ClearableEditText.class);
    target.edWxMobileCode = Utils.findRequiredViewAsType(source, R.id.ed_wx_mobile_code, "field 'edWxMobileCode'", ClearableEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_wx_code, "field 'btnWxCode' and method 'onViewClicked'");
    target.btnWxCode = Utils.castView(view, R.id.btn_wx_code, "field 'btnWxCode'", TextView.class);
    codeView = view;
    // Every one of the three listeners calls the same onViewClicked(), which tells them apart by
    // view id; the debouncing base class filters rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wx_register, "field 'btnWxRegister' and method 'onViewClicked'");
    target.btnWxRegister = Utils.castView(view, R.id.btn_wx_register, "field 'btnWxRegister'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a click handler is bound for the agreement link, with no target field.
    view = Utils.findRequiredView(source, R.id.wx_tv_agreement, "method 'onViewClicked'");
    agreementView = view;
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
    // A second unbind() fails here because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkbox = null;
    target.edWxMobile = null;
    target.edWxMobileCode = null;
    target.btnWxCode = null;
    target.btnWxRegister = null;

    // Detaching the listeners stops later clicks from reaching a target whose fields are now null.
    codeView.setOnClickListener(null);
    codeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;

    this.target = null;
  }
}
