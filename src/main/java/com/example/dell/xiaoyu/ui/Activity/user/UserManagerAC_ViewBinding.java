/*
 * Wires the views of UserManagerAC's layout into its fields and routes clicks on the back button
 * and the add view to its onViewClicked method, both through debounced listeners. The constructor
 * must run after the layout is set, because each lookup is required and fails if the id is absent
 * from source. unbind reverses the work: it nulls the activity's view fields, detaches both
 * listeners and then drops the target, so a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class UserManagerAC_ViewBinding<T extends UserManagerAC> implements Unbinder {
  /**
   * Held until unbind; a null value here marks the bindings as cleared.
   */
  protected T target;

  private View userManagerBackView;

  private View userManagerAddView;

  public UserManagerAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_manager_back, "field 'userManagerBack' and method 'onViewClicked'");
    target.userManagerBack = Utils.castView(view, R.id.user_manager_back, "field 'userManagerBack'", ImageButton.class);
    userManagerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.user_manager_tabs, "field 'tablayout'", TabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.user_manager_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.resultContent = Utils.findRequiredViewAsType(source, R.id.r_content, "field 'resultContent'", LinearLayout.class);
    target.userManagerNull = Utils.findRequiredViewAsType(source, R.id.user_manager_null, "field 'userManagerNull'", LinearLayout.class);
    // The add view only gets a listener and is not stored on the target, so this binding holds the
    // only reference used to detach it in unbind.
    view = Utils.findRequiredView(source, R.id.user_manager_add, "method 'onViewClicked'");
    userManagerAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference view references that were
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userManagerBack = null;
    target.tablayout = null;
    target.recyclerView = null;
    target.resultContent = null;
    target.userManagerNull = null;

    userManagerBackView.setOnClickListener(null);
    userManagerBackView = null;
    userManagerAddView.setOnClickListener(null);
    userManagerAddView = null;

    this.target = null;
  }
}
