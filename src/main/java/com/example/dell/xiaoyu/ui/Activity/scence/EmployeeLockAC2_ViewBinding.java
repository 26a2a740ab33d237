/*
 * ButterKnife binding for EmployeeLockAC2. The constructor looks up the two required views into
 * the activity's fields and wires employee_lock_back to onViewClicked through a debouncing
 * listener. unbind clears those fields and the listener, and may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EmployeeLockAC2_ViewBinding<T extends EmployeeLockAC2> implements Unbinder {
  protected T target;

  private View backView;

  public EmployeeLockAC2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another view type.
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
    target.lyNullDevice = Utils.findRequiredViewAsType(source, R.id.ly_null_device, "field 'lyNullDevice'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.employee_lock_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.my_recycler_view = null;
    target.lyNullDevice = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
