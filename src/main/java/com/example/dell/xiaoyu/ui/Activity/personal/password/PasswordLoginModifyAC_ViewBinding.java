/*
 * Binds the password screen's two EditTexts, two visibility CheckBoxes and submit button to the
 * target's fields. Both the submit button and the back control send clicks to PasswordLoginModify
 * through debouncing listeners. The back control is bound only for its click, so no target field
 * holds it. unbind clears the five fields, detaches both listeners and then target, and a second
 * unbind throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PasswordLoginModifyAC_ViewBinding<T extends PasswordLoginModifyAC> implements Unbinder {
  public PasswordLoginModifyAC_ViewBinding(final T target, View source) {
    this.target = target;

    target.cbMPwVisible = Utils.findRequiredViewAsType(source, R.id.cb_m_pw_visible, "field 'cbMPwVisible'", CheckBox.class);
    target.cbMPwVisible2 = Utils.findRequiredViewAsType(source, R.id.cb_m_pw_visible2, "field 'cbMPwVisible2'", CheckBox.class);
    target.ed_mobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'ed_mobile'", EditText.class);
    target.ed_mobile_code = Utils.findRequiredViewAsType(source, R.id.ed_mobile_code, "field 'ed_mobile_code'", EditText.class);

    View view;
    // The same view serves as the btn_ok field and the click source. It is cast once and stored
    // for unbind.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'PasswordLoginModify'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PasswordLoginModify(v);
      }
    });
    // Click-only binding, so findRequiredView is used without any cast.
    view = Utils.findRequiredView(source, R.id.password_login_modify_back, "method 'PasswordLoginModify'");
    viewPasswordLoginModifyBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PasswordLoginModify(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops every view reference that the constructor put on the activity.
    target.cbMPwVisible = null;
    target.cbMPwVisible2 = null;
    target.ed_mobile = null;
    target.ed_mobile_code = null;
    target.btn_ok = null;

    // Detaches both click listeners before releasing the stored views, then clears target.
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewPasswordLoginModifyBack.setOnClickListener(null);
    viewPasswordLoginModifyBack = null;

    this.target = null;
  }

  protected T target;

  private View viewBtnOk;

  private View viewPasswordLoginModifyBack;
}
