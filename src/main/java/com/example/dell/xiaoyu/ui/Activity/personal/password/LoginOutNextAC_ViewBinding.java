/*
 * Fills the target activity's view fields from the inflated layout and sends clicks on the
 * send-code text, back button and submit button to onViewClicked through debouncing listeners.
 * Three of the views act as both a field and a click source. The binding keeps its own references
 * to those three so unbind can detach their listeners, while the other two fields (edMobile,
 * edMobileCode) get no listener. unbind nulls every field it set and then target, so a second call
 * throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.ClearableEditText;

public class LoginOutNextAC_ViewBinding<T extends LoginOutNextAC> implements Unbinder {
  public LoginOutNextAC_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType both checks that the view exists and casts it to ClearableEditText,
    // failing at bind time if either check fails.
    target.edMobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'edMobile'", ClearableEditText.class);
    target.edMobileCode = Utils.findRequiredViewAsType(source, R.id.ed_mobile_code, "field 'edMobileCode'", ClearableEditText.class);

    View view;
    // Looked up once as a plain View, then cast for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.btn_loginout_code, "field 'btnLoginoutCode' and method 'onViewClicked'");
    target.btnLoginoutCode = Utils.castView(view, R.id.btn_loginout_code, "field 'btnLoginoutCode'", TextView.class);
    viewBtnLoginoutCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginout_next_back, "field 'loginoutNextBack' and method 'onViewClicked'");
    target.loginoutNextBack = Utils.castView(view, R.id.loginout_next_back, "field 'loginoutNextBack'", ImageButton.class);
    viewLoginoutNextBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A layout-only field with no click handler.
    target.reEdMobile = Utils.findRequiredViewAsType(source, R.id.re_ed_mobile, "field 'reEdMobile'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login_out_ok, "field 'btnLoginOutOk' and method 'onViewClicked'");
    target.btnLoginOutOk = Utils.castView(view, R.id.btn_login_out_ok, "field 'btnLoginOutOk'", Button.class);
    viewBtnLoginOutOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releases the activity's view references so they do not outlive the binding.
    target.edMobile = null;
    target.edMobileCode = null;
    target.btnLoginoutCode = null;
    target.loginoutNextBack = null;
    target.reEdMobile = null;
    target.btnLoginOutOk = null;

    // Detaches each listener before dropping the view, so a late click cannot reach a released
    // target.
    viewBtnLoginoutCode.setOnClickListener(null);
    viewBtnLoginoutCode = null;
    viewLoginoutNextBack.setOnClickListener(null);
    viewLoginoutNextBack = null;
    viewBtnLoginOutOk.setOnClickListener(null);
    viewBtnLoginOutOk = null;

    this.target = null;
  }

  protected T target;

  private View viewBtnLoginoutCode;

  private View viewLoginoutNextBack;

  private View viewBtnLoginOutOk;
}
