package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.example.dell.xiaoyu.R;

public class ApplyAC_ViewBinding<T extends ApplyAC> implements Unbinder {
  protected T target;

  private View viewReApplyEnterprise;

  public ApplyAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. The view is kept so unbinding can
    // clear its listener.
    view = butterknife.a.b.a(source, R.id.re_apply_enterprise, "field 're_apply_enterprise' and method 'lick'");
    target.re_apply_enterprise = butterknife.a.b.b(view, R.id.re_apply_enterprise, "field 're_apply_enterprise'", RelativeLayout.class);
    viewReApplyEnterprise = view;
    view.setOnClickListener(new butterknife.a.a() {
      @Override
      public void a(View p0) {
        target.lick(p0);
      }
    });
    target.img_apply_enterprise = butterknife.a.b.a(source, R.id.img_apply_enterprise, "field 'img_apply_enterprise'", ImageView.class);
  }

  @Override
  public void a() {
    T target = this.target;
    // Unbinding a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.re_apply_enterprise = null;
    target.img_apply_enterprise = null;

    viewReApplyEnterprise.setOnClickListener(null);
    viewReApplyEnterprise = null;

    this.target = null;
  }
}
