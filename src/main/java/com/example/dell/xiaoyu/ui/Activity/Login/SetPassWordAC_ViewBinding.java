/*
 * Binds SetPassWordAC's two password fields, submit button and two visibility checkboxes to views
 * in the given layout root. Clicks on the submit button and the back view go to onViewClicked
 * through debouncing listeners. Both clickable views are kept in fields so unbind can detach their
 * listeners; unbind nulls the target's fields and throws if called a second time.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class SetPassWordAC_ViewBinding<T extends SetPassWordAC> implements Unbinder {
  protected T target;

  private View viewBtnRegisterCom;

  private View viewSetPwdBack;

  public SetPassWordAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ed_pasd = Utils.findRequiredViewAsType(source, R.id.ed_pasd, "field 'ed_pasd'", EditText.class);
    target.ed_pasd_agian = Utils.findRequiredViewAsType(source, R.id.ed_pasd_agian, "field 'ed_pasd_agian'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register_com, "field 'btnRegisterCom' and method 'onViewClicked'");
    target.btnRegisterCom = Utils.castView(view, R.id.btn_register_com, "field 'btnRegisterCom'", Button.class);
    viewBtnRegisterCom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbSpwdVisible = Utils.findRequiredViewAsType(source, R.id.cb_set_pwd_visible, "field 'cbSpwdVisible'", CheckBox.class);
    target.cbSpwdVisible2 = Utils.findRequiredViewAsType(source, R.id.cb_set_pwd_visible2, "field 'cbSpwdVisible2'", CheckBox.class);
    // set_pwd_back has no field on the target, so viewSetPwdBack is the binding's only reference
    // to it.
    view = Utils.findRequiredView(source, R.id.set_pwd_back, "method 'onViewClicked'");
    viewSetPwdBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before the fields are nulled, so a repeated unbind fails at the check
    // instead of touching the activity again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_pasd = null;
    target.ed_pasd_agian = null;
    target.btnRegisterCom = null;
    target.cbSpwdVisible = null;
    target.cbSpwdVisible2 = null;

    viewBtnRegisterCom.setOnClickListener(null);
    viewBtnRegisterCom = null;
    viewSetPwdBack.setOnClickListener(null);
    viewSetPwdBack = null;
  }
}
