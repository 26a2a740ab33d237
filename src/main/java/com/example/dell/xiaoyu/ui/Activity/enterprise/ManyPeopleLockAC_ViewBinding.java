/*
 * Connects ManyPeopleLockAC's annotated fields to views in the layout and routes four click
 * targets to its lick method. The constructor must run before the activity touches those fields.
 * unbind reverses every step and may be called only once.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ManyPeopleLockAC_ViewBinding<T extends ManyPeopleLockAC> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can detach their listeners even after the target's
   * fields are cleared.
   */
  private View viewReMust;

  private View viewReAlternative;

  private View viewBtnAdminRegister;

  private View viewReLockNum;

  /**
   * Each required lookup throws if the id is missing from source or has the wrong type, naming the
   * field in the message.
   */
  public ManyPeopleLockAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_num = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'et_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.re_must, "field 're_must' and method 'lick'");
    target.re_must = Utils.castView(view, R.id.re_must, "field 're_must'", RelativeLayout.class);
    viewReMust = view;
    // DebouncingOnClickListener filters rapid repeat clicks before passing the view to lick, which
    // switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
    target.tv_must_num = Utils.findRequiredViewAsType(source, R.id.tv_must_num, "field 'tv_must_num'", TextView.class);
    target.tv_must_name = Utils.findRequiredViewAsType(source, R.id.tv_must_name, "field 'tv_must_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.re_alternative, "field 're_alternative' and method 'lick'");
    target.re_alternative = Utils.castView(view, R.id.re_alternative, "field 're_alternative'", RelativeLayout.class);
    viewReAlternative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
    target.tv_alternative_num = Utils.findRequiredViewAsType(source, R.id.tv_alternative_num, "field 'tv_alternative_num'", TextView.class);
    target.tv_alternative_name = Utils.findRequiredViewAsType(source, R.id.tv_alternative_name, "field 'tv_alternative_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_admin_register, "field 'btn_admin_register' and method 'lick'");
    target.btn_admin_register = Utils.castView(view, R.id.btn_admin_register, "field 'btn_admin_register'", Button.class);
    viewBtnAdminRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
    // re_lock_num has no field on the activity, so only the listener is attached and the view is
    // held here.
    view = Utils.findRequiredView(source, R.id.re_lock_num, "method 'lick'");
    viewReLockNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_num = null;
    target.re_must = null;
    target.tv_must_num = null;
    target.tv_must_name = null;
    target.re_alternative = null;
    target.tv_alternative_num = null;
    target.tv_alternative_name = null;
    target.btn_admin_register = null;

    // Removing the listeners stops later clicks from calling lick on a released activity.
    viewReMust.setOnClickListener(null);
    viewReMust = null;
    viewReAlternative.setOnClickListener(null);
    viewReAlternative = null;
    viewBtnAdminRegister.setOnClickListener(null);
    viewBtnAdminRegister = null;
    viewReLockNum.setOnClickListener(null);
    viewReLockNum = null;

    this.target = null;
  }
}
