/*
 * Wires ApplyAC's views. The constructor looks up the apply row and the image by id and stores
 * them in the activity's fields. It routes row clicks through a debouncing listener to
 * ApplyAC.lick. unbind reverses this by clearing the fields and the click listener, and it throws
 * if called a second time.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ApplyAC_ViewBinding<T extends ApplyAC> implements Unbinder {
  protected T target;

  private View viewReApplyEnterprise;

  public ApplyAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.re_apply_enterprise, "field 're_apply_enterprise' and method 'lick'");
    target.re_apply_enterprise = Utils.castView(view, R.id.re_apply_enterprise, "field 're_apply_enterprise'", RelativeLayout.class);
    // The row view is kept here so that unbind can still detach its click listener after the
    // target field has been nulled.
    viewReApplyEnterprise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
    target.img_apply_enterprise = Utils.findRequiredViewAsType(source, R.id.img_apply_enterprise, "field 'img_apply_enterprise'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.re_apply_enterprise = null;
    target.img_apply_enterprise = null;

    viewReApplyEnterprise.setOnClickListener(null);
    viewReApplyEnterprise = null;

    this.target = null;
  }
}
