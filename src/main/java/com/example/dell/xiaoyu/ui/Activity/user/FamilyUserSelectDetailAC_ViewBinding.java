/*
 * Binds FamilyUserSelectDetailAC's fields to views found under the given root view and sends
 * clicks on the back button to onViewClicked. The constructor must run before the activity touches
 * those fields. unbind clears the fields and the click listener and can run only once, because a
 * second call finds target null and throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class FamilyUserSelectDetailAC_ViewBinding<T extends FamilyUserSelectDetailAC> implements Unbinder {
  protected T target;

  private View backView;

  /**
   * Every lookup is a required one, so a layout without one of these ids fails here with the
   * quoted field description in the message.
   */
  public FamilyUserSelectDetailAC_ViewBinding(final T target, View view) {
    this.target = target;

    View view1 = Utils.findRequiredView(view, R.id.user_department_select_detail_back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view1, R.id.user_department_select_detail_back, "field 'back'", ImageButton.class);
    // Kept apart from target.back so unbind can still detach the listener after that field is
    // nulled.
    backView = view1;
    // The debouncing listener drops rapid repeat clicks before forwarding the clicked view to
    // onViewClicked.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    target.title = Utils.findRequiredViewAsType(view, R.id.user_department_select_detail_title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.user_department_select_detail_recyclerView, "field 'recyclerView'", RecyclerView.class);

    target.ll = Utils.findRequiredViewAsType(view, R.id.user_department_select_detail_bg, "field 'll'", LinearLayout.class);

  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }


    target.back = null;
    target.title = null;

    target.recyclerView = null;

    target.ll = null;

    // The listener is removed through the saved reference, because target.back was already set to
    // null above.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
