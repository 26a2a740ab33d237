/*
 * Binds PasswordSetAC's views to its fields and sends clicks on four rows to PasswordSet. The
 * constructor looks up each view in the given root, casts it to the field type and attaches a
 * debouncing listener. It also keeps every clicked view so unbind can detach the listeners and
 * clear the fields. A binder is unbound once; a second unbind throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PasswordSetAC_ViewBinding<T extends PasswordSetAC> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener, as are the three view fields below.
   */
  private View relLoginpawView;

  private View relPwsView;

  private View reLogoutView;

  private View rePhoneView;

  public PasswordSetAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookup throws with the quoted field name if the id is missing from the layout,
    // so the layout and fields must stay in step.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_loginpaw, "field 'rel_loginpaw' and method 'PasswordSet'");
    target.rel_loginpaw = Utils.castView(view, R.id.rel_loginpaw, "field 'rel_loginpaw'", RelativeLayout.class);
    relLoginpawView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled on the main thread, so a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PasswordSet(v);
      }
    });
    target.swich_pws = Utils.findRequiredViewAsType(source, R.id.swich_pws, "field 'swich_pws'", Switch.class);
    view = Utils.findRequiredView(source, R.id.rel_pws, "field 'rel_pws' and method 'PasswordSet'");
    target.rel_pws = Utils.castView(view, R.id.rel_pws, "field 'rel_pws'", RelativeLayout.class);
    relPwsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PasswordSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_logout, "field 're_logout' and method 'PasswordSet'");
    target.re_logout = Utils.castView(view, R.id.re_logout, "field 're_logout'", RelativeLayout.class);
    reLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PasswordSet(v);
      }
    });
    // re_phone has no field on the target, only the click method, so it is neither cast nor
    // cleared from the target in unbind.
    view = Utils.findRequiredView(source, R.id.re_phone, "method 'PasswordSet'");
    rePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PasswordSet(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.rel_loginpaw = null;
    target.swich_pws = null;
    target.rel_pws = null;
    target.re_logout = null;

    relLoginpawView.setOnClickListener(null);
    relLoginpawView = null;
    relPwsView.setOnClickListener(null);
    relPwsView = null;
    reLogoutView.setOnClickListener(null);
    reLogoutView = null;
    rePhoneView.setOnClickListener(null);
    rePhoneView = null;
  }
}
