/*
 * Connects MainActivity's twenty fields to views under the source view and sends clicks from ten
 * views to target.Main through debouncing listeners, so Main has to dispatch on the view id. Seven
 * of the clickable views also fill fields, while Login_back, tv_agreement and ccc only get
 * listeners. unbind reverses both steps once and then refuses further calls.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * Provides unbinding from the UI fields of {@link MainActivity}.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * This field and the nine view fields below are kept only so unbind can remove their click
   * listeners.
   */
  private View viewIvWeixinLogin;

  private View viewBtnLogin;

  private View viewTvPersonalRegister;

  private View viewTvEnterpriseRegistered;

  private View viewTvFindPwd;

  private View viewTvSwitchLogin;

  private View viewBtnCodeMsg;

  private View viewLoginBack;

  private View viewTvAgreement;

  private View viewCcc;

  /**
   * Every lookup is required, so a layout missing any of these ids, or holding a view of another
   * type, throws here and stops the remaining bindings.
   */
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // iv_weixin_login is cast to TextView; castView throws if the view is of another type.
    view = Utils.findRequiredView(source, R.id.iv_weixin_login, "field 'ivWeixinLogin' and method 'Main'");
    target.ivWeixinLogin = Utils.castView(view, R.id.iv_weixin_login, "field 'ivWeixinLogin'", TextView.class);
    viewIvWeixinLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    target.cbPwVisible = Utils.findRequiredViewAsType(source, R.id.cb_pw_visible, "field 'cbPwVisible'", CheckBox.class);
    target.reLoginMsg = Utils.findRequiredViewAsType(source, R.id.re_login_msg, "field 'reLoginMsg'", RelativeLayout.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.et_msg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'et_msg'", EditText.class);
    // btn_login is both a Button field and a click source routed to Main.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'Main'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_personal_register, "field 'tv_personal_register' and method 'Main'");
    target.tv_personal_register = Utils.castView(view, R.id.tv_personal_register, "field 'tv_personal_register'", TextView.class);
    viewTvPersonalRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_enterprise_registered, "field 'tv_enterprise_registered' and method 'Main'");
    target.tv_enterprise_registered = Utils.castView(view, R.id.tv_enterprise_registered, "field 'tv_enterprise_registered'", TextView.class);
    viewTvEnterpriseRegistered = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_pwd, "field 'tv_find_pwd' and method 'Main'");
    target.tv_find_pwd = Utils.castView(view, R.id.tv_find_pwd, "field 'tv_find_pwd'", TextView.class);
    viewTvFindPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch_login, "field 'tvSwitchLogin' and method 'Main'");
    target.tvSwitchLogin = Utils.castView(view, R.id.tv_switch_login, "field 'tvSwitchLogin'", TextView.class);
    viewTvSwitchLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    // The id btn_code_msg is bound to the field btnCode; the message names the field, not the id.
    view = Utils.findRequiredView(source, R.id.btn_code_msg, "field 'btnCode' and method 'Main'");
    target.btnCode = Utils.castView(view, R.id.btn_code_msg, "field 'btnCode'", TextView.class);
    viewBtnCodeMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    // The id login_other_op fills the field reOtherOp.
    target.reOtherOp = Utils.findRequiredViewAsType(source, R.id.login_other_op, "field 'reOtherOp'", RelativeLayout.class);
    target.re_login_et_phone = Utils.findRequiredViewAsType(source, R.id.re_login_et_phone, "field 're_login_et_phone'", RelativeLayout.class);
    target.re_login_et_pwd = Utils.findRequiredViewAsType(source, R.id.re_login_et_pwd, "field 're_login_et_pwd'", RelativeLayout.class);
    // rb1, rb2, rb3 and rgNet are bound by type only and get no listeners here.
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb3, "field 'rb3'", RadioButton.class);
    target.rgNet = Utils.findRequiredViewAsType(source, R.id.rg_net, "field 'rgNet'", RadioGroup.class);
    // Login_back is a listener only, with no field, and the id keeps its capital letter as in R.
    view = Utils.findRequiredView(source, R.id.Login_back, "method 'Main'");
    viewLoginBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'Main'");
    viewTvAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
    // ccc is a listener only, with no field.
    view = Utils.findRequiredView(source, R.id.ccc, "method 'Main'");
    viewCcc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Main(p0);
      }
    });
  }

  /**
   * Undoes the constructor: nulls every field, detaches the ten listeners, then clears the target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkbox = null;
    target.ivWeixinLogin = null;
    target.cbPwVisible = null;
    target.reLoginMsg = null;
    target.et_phone = null;
    target.et_pwd = null;
    target.et_msg = null;
    target.btn_login = null;
    target.tv_personal_register = null;
    target.tv_enterprise_registered = null;
    target.tv_find_pwd = null;
    target.tvSwitchLogin = null;
    target.btnCode = null;
    target.reOtherOp = null;
    target.re_login_et_phone = null;
    target.re_login_et_pwd = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rgNet = null;

    // Each kept view has its listener removed before its reference is dropped, so none of them
    // keeps the activity reachable.
    viewIvWeixinLogin.setOnClickListener(null);
    viewIvWeixinLogin = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewTvPersonalRegister.setOnClickListener(null);
    viewTvPersonalRegister = null;
    viewTvEnterpriseRegistered.setOnClickListener(null);
    viewTvEnterpriseRegistered = null;
    viewTvFindPwd.setOnClickListener(null);
    viewTvFindPwd = null;
    viewTvSwitchLogin.setOnClickListener(null);
    viewTvSwitchLogin = null;
    viewBtnCodeMsg.setOnClickListener(null);
    viewBtnCodeMsg = null;
    viewLoginBack.setOnClickListener(null);
    viewLoginBack = null;
    viewTvAgreement.setOnClickListener(null);
    viewTvAgreement = null;
    viewCcc.setOnClickListener(null);
    viewCcc = null;

    // Clearing target makes any later unbind call throw.
    this.target = null;
  }
}
