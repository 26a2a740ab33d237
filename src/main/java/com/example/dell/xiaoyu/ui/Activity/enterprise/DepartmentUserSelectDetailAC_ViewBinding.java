/*
 * Binds the back button, title, list and background container of the selected users detail screen
 * into the target's fields, and sends back button clicks to target.onViewClicked. unbind clears
 * those fields, detaches the listener and nulls target, so it can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class DepartmentUserSelectDetailAC_ViewBinding<T extends DepartmentUserSelectDetailAC> implements Unbinder {
  /**
   * Stays non-null until unbind, which uses null to reject a repeated call.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the back button's listener.
   */
  private View backView;

  public DepartmentUserSelectDetailAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_department_select_detail_back, "field 'back' and method 'onViewClicked'");
    // The found view is cast to ImageButton to match the target's field type.
    target.back = Utils.castView(view, R.id.user_department_select_detail_back, "field 'back'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.user_department_select_detail_title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.user_department_select_detail_recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The remaining views have no click handlers, so they are only looked up and cast.
    target.ll = Utils.findRequiredViewAsType(source, R.id.user_department_select_detail_bg, "field 'll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the views were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.title = null;
    target.recyclerView = null;
    target.ll = null;

    // Removing the listener drops the captured target reference held by the anonymous class.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
