/*
 * Binds EmployeeLockAC's list view and empty-state view to its fields, and sends clicks on the
 * back button to onViewClicked through a debouncing listener. unbind nulls those fields, detaches
 * the listener and clears target, and throws if it is called a second time.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EmployeeLockAC_ViewBinding<T extends EmployeeLockAC> implements Unbinder {
  protected T target;

  private View backView;

  public EmployeeLockAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
    target.lyNullDevice = Utils.findRequiredViewAsType(source, R.id.ly_null_device, "field 'lyNullDevice'", LinearLayout.class);
    // The back view is bound only for its click; backView keeps it so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.employee_lock_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.my_recycler_view = null;
    target.lyNullDevice = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
