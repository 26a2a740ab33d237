/*
 * Binds PasswordValidationAC's checkbox, password field and next button. Clicks on the password
 * field, next button, back view and find-password view all go to PersonalVerifyPhone through
 * debouncing listeners. Each clicked view is kept so unbind can remove its listener and then clear
 * the target's fields. unbind may run only once.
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

public class PasswordValidationAC_ViewBinding<T extends PasswordValidationAC> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener; backView and findPwdView have no target field and
   * exist solely for this.
   */
  private View etPawsView;

  private View btnNextView;

  private View backView;

  private View findPwdView;

  public PasswordValidationAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The checkbox gets no click listener here; its toggling is handled by the listener that
    // initViews sets.
    target.cbVPwVisible = Utils.findRequiredViewAsType(source, R.id.cb_v_pw_visible, "field 'cbVPwVisible'", CheckBox.class);
    // The description names both the field and the method, so a missing id reports both in the
    // exception.
    view = Utils.findRequiredView(source, R.id.et_paws, "field 'et_paws' and method 'PersonalVerifyPhone'");
    target.et_paws = Utils.castView(view, R.id.et_paws, "field 'et_paws'", EditText.class);
    etPawsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalVerifyPhone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'PersonalVerifyPhone'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalVerifyPhone(v);
      }
    });
    // The back and find-password views are looked up only for their clicks and are never cast.
    view = Utils.findRequiredView(source, R.id.personal_verify_phone_back, "method 'PersonalVerifyPhone'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalVerifyPhone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_verify_phone_find_pwd, "method 'PersonalVerifyPhone'");
    findPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalVerifyPhone(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbVPwVisible = null;
    target.et_paws = null;
    target.btn_next = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the target.
    etPawsView.setOnClickListener(null);
    etPawsView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    backView.setOnClickListener(null);
    backView = null;
    findPwdView.setOnClickListener(null);
    findPwdView = null;
  }
}
