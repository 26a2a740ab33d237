/*
 * Binds PersonalRegisterAC's annotated fields to views in the given layout root, and sends clicks
 * on five views to its PersonalRegister method through debouncing listeners. The constructor looks
 * up every view as required, casting it where a field type is declared. Each clickable view is
 * kept in its own field so unbind can detach its listener later. unbind works once: it nulls the
 * target's fields and clears every listener, and a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PersonalRegisterAC_ViewBinding<T extends PersonalRegisterAC> implements Unbinder {
  protected T target;

  /**
   * Each of these five fields holds a clickable view only so unbind can remove its listener.
   */
  private View viewBtnCode;

  private View viewBtnRegister;

  private View viewTvAgreement;

  private View viewCcc;

  /**
   * register_back has no field on the target, so this is the binding's only reference to it.
   */
  private View viewRegisterBack;

  public PersonalRegisterAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ed_mobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'ed_mobile'", EditText.class);
    target.ed_mobile_code = Utils.findRequiredViewAsType(source, R.id.ed_mobile_code, "field 'ed_mobile_code'", EditText.class);
    // findRequiredView throws with this description if the id is missing from the layout. The same
    // view then fills the field and also receives the click listener.
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'PersonalRegister'");
    target.btn_code = Utils.castView(view, R.id.btn_code, "field 'btn_code'", TextView.class);
    viewBtnCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalRegister(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'PersonalRegister'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    viewBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalRegister(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement' and method 'PersonalRegister'");
    target.tv_agreement = Utils.castView(view, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    viewTvAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalRegister(v);
      }
    });
    // The ccc id fills the field named tv_agreement2, so the handler's R.id.ccc case is this view.
    view = Utils.findRequiredView(source, R.id.ccc, "field 'tv_agreement2' and method 'PersonalRegister'");
    target.tv_agreement2 = Utils.castView(view, R.id.ccc, "field 'tv_agreement2'", TextView.class);
    viewCcc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalRegister(v);
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.register_back, "method 'PersonalRegister'");
    viewRegisterBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalRegister(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a second unbind hits the
    // null check and throws instead of clearing again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_mobile = null;
    target.ed_mobile_code = null;
    target.btn_code = null;
    target.btn_register = null;
    target.tv_agreement = null;
    target.tv_agreement2 = null;
    target.checkbox = null;

    // Listeners are removed through the retained views, because the target's fields were already
    // nulled above.
    viewBtnCode.setOnClickListener(null);
    viewBtnCode = null;
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewTvAgreement.setOnClickListener(null);
    viewTvAgreement = null;
    viewCcc.setOnClickListener(null);
    viewCcc = null;
    viewRegisterBack.setOnClickListener(null);
    viewRegisterBack = null;
  }
}
