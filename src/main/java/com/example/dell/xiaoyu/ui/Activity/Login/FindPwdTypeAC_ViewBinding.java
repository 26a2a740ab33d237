/*
 * Connects FindPwdTypeAC's fields to views found under the source view and sends clicks on
 * btn_code, btn_register and findpwd_back to PersonalRegister through debouncing listeners. The
 * constructor fills the fields. unbind undoes this by nulling the fields, detaching the three
 * listeners and dropping the target, and it can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * Provides unbinding from the UI fields of {@link FindPwdTypeAC}.
 */
public class FindPwdTypeAC_ViewBinding<T extends FindPwdTypeAC> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  private View viewBtnCode;

  private View viewBtnRegister;

  private View viewFindpwdBack;

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws, naming the field in
   * the message.
   */
  public FindPwdTypeAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ed_mobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'ed_mobile'", EditText.class);
    target.ed_mobile_code = Utils.findRequiredViewAsType(source, R.id.ed_mobile_code, "field 'ed_mobile_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'PersonalRegister'");
    target.btn_code = Utils.castView(view, R.id.btn_code, "field 'btn_code'", TextView.class);
    // The clickable view is kept so unbind can detach its listener.
    viewBtnCode = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a double
    // tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PersonalRegister(p0);
      }
    });
    target.ed_pasd = Utils.findRequiredViewAsType(source, R.id.ed_pasd, "field 'ed_pasd'", EditText.class);
    target.ed_pasd_agian = Utils.findRequiredViewAsType(source, R.id.ed_pasd_agian, "field 'ed_pasd_agian'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'PersonalRegister'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    viewBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PersonalRegister(p0);
      }
    });
    target.re_ed_mobile = Utils.findRequiredViewAsType(source, R.id.re_ed_mobile, "field 're_ed_mobile'", RelativeLayout.class);
    target.contentInfo = Utils.findRequiredViewAsType(source, R.id.content_info, "field 'contentInfo'", LinearLayout.class);
    target.cbFpwdVisible = Utils.findRequiredViewAsType(source, R.id.cb_fpwd_visible, "field 'cbFpwdVisible'", CheckBox.class);
    target.cbFpwdVisible2 = Utils.findRequiredViewAsType(source, R.id.cb_fpwd_visible2, "field 'cbFpwdVisible2'", CheckBox.class);
    // findpwd_back has no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.findpwd_back, "method 'PersonalRegister'");
    viewFindpwdBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PersonalRegister(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ed_mobile = null;
    target.ed_mobile_code = null;
    target.btn_code = null;
    target.ed_pasd = null;
    target.ed_pasd_agian = null;
    target.btn_register = null;
    target.re_ed_mobile = null;
    target.contentInfo = null;
    target.cbFpwdVisible = null;
    target.cbFpwdVisible2 = null;

    // Detaching the listeners stops these views from keeping references to the activity.
    viewBtnCode.setOnClickListener(null);
    viewBtnCode = null;
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewFindpwdBack.setOnClickListener(null);
    viewFindpwdBack = null;

    this.target = null;
  }
}
