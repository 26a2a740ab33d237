/*
 * Binds the view with id tab to the target's tab field and clears it on unbind, which throws if
 * called a second time.
 */
package com.example.dell.xiaoyu.ui.Activity.tab;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.JYTabLayout;

public class HomeFragmentAC_ViewBinding<T extends HomeFragmentAC> implements Unbinder {
  protected T target;

  public HomeFragmentAC_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the source has no view with this id or if that view is not a JYTabLayout.
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", JYTabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tab = null;

    this.target = null;
  }
}
