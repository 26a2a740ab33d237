/*
 * Connects three clickable views in the inflated layout (back, protocol text and next button) to
 * the target's onViewClicked. Each click goes through a DebouncingOnClickListener. The binding
 * keeps those views so that unbind can detach their listeners. The constructor runs once per
 * binding, and unbind may run only once after it, because it clears target at the end.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class LoginOutAC_ViewBinding<T extends LoginOutAC> implements Unbinder {
  public LoginOutAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout lacks this id, and the quoted text goes
    // into that error message.
    view = Utils.findRequiredView(source, R.id.loginout_back, "method 'onViewClicked'");
    viewLoginoutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loginout_protocol, "method 'onViewClicked'");
    // Kept only so unbind can detach this view's listener later.
    viewLoginoutProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_loginout_next, "method 'onViewClicked'");
    viewLoginoutNext = view;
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
    // A second unbind finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    viewLoginoutBack.setOnClickListener(null);
    viewLoginoutBack = null;
    viewLoginoutProtocol.setOnClickListener(null);
    viewLoginoutProtocol = null;
    viewLoginoutNext.setOnClickListener(null);
    viewLoginoutNext = null;

    this.target = null;
  }

  /**
   * Set in the constructor and nulled by unbind, so it also serves as the "still bound" flag.
   */
  protected T target;

  private View viewLoginoutBack;

  private View viewLoginoutProtocol;

  private View viewLoginoutNext;
}
