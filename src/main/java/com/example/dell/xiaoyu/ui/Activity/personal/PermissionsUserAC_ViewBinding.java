/*
 * Connects PermissionsUserAC to its layout. Three rows are found, checked as RelativeLayout,
 * stored on the target and given debounced listeners that call target.UserPermissions. Two
 * separator views are only stored. unbind nulls all five target fields, detaches the three
 * listeners and clears target so that a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PermissionsUserAC_ViewBinding<T extends PermissionsUserAC> implements Unbinder {
  protected T target;

  /**
   * Kept only for the three clickable rows, so unbind can detach their listeners.
   */
  private View viewReUnlimited;

  private View viewReOften;

  private View viewReTemporary;

  public PermissionsUserAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails when re_unlimited is missing from source; the message names both the field and the
    // handler bound to it.
    view = Utils.findRequiredView(source, R.id.re_unlimited, "field 're_unlimited' and method 'UserPermissions'");
    target.re_unlimited = Utils.findRequiredViewAsType(view, R.id.re_unlimited, "field 're_unlimited'", RelativeLayout.class);
    viewReUnlimited = view;
    // The debounced listener suppresses rapid repeat taps, so a fast double tap does not start the
    // same sub-screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UserPermissions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_often, "field 're_often' and method 'UserPermissions'");
    target.re_often = Utils.findRequiredViewAsType(view, R.id.re_often, "field 're_often'", RelativeLayout.class);
    viewReOften = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UserPermissions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_temporary, "field 're_temporary' and method 'UserPermissions'");
    target.re_temporary = Utils.findRequiredViewAsType(view, R.id.re_temporary, "field 're_temporary'", RelativeLayout.class);
    viewReTemporary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UserPermissions(v);
      }
    });
    // These two views get no click handler, so no private reference is kept and unbind only nulls
    // the target fields.
    target.vUnlimited = Utils.findRequiredView(source, R.id.v_unlimited, "field 'vUnlimited'");
    target.vOften = Utils.findRequiredView(source, R.id.v_often, "field 'vOften'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.re_unlimited = null;
    target.re_often = null;
    target.re_temporary = null;
    target.vUnlimited = null;
    target.vOften = null;

    viewReUnlimited.setOnClickListener(null);
    viewReUnlimited = null;
    viewReOften.setOnClickListener(null);
    viewReOften = null;
    viewReTemporary.setOnClickListener(null);
    viewReTemporary = null;

    // Cleared last so any later unbind call hits the guard.
    this.target = null;
  }
}
