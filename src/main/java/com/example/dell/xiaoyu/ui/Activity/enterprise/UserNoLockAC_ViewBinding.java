/*
 * Connects UserNoLockAC's annotated fields to views found by id under the given root, and routes
 * clicks on the back and confirm views to its lick method. The constructor does every lookup and
 * sets up both listeners. unbind reverses this once, clearing the fields and both click listeners
 * so the activity and its views are no longer linked.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class UserNoLockAC_ViewBinding<T extends UserNoLockAC> implements Unbinder {
  protected T target;

  private View imgBackView;

  private View tvOkView;

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws during construction,
   * and the message names the field.
   */
  public UserNoLockAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'lick'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    imgBackView = view;
    // The debouncing listener passes accepted clicks to lick, which tells the two views apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'lick'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.userNum = Utils.findRequiredViewAsType(source, R.id.user_num, "field 'userNum'", TextView.class);
    target.userAll = Utils.findRequiredViewAsType(source, R.id.user_all, "field 'userAll'", CheckBox.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TextView.class);
    target.lockNullFa = Utils.findRequiredViewAsType(source, R.id.lock_null_fa, "field 'lockNullFa'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind may run only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.img_back = null;
    target.tv_ok = null;
    target.recyclerView = null;
    target.userNum = null;
    target.userAll = null;
    target.titlebar = null;
    target.lockNullFa = null;

    // The two view references are kept only so these listeners can be detached here.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;

    this.target = null;
  }
}
