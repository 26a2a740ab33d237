/*
 * Butter Knife binder for RoomLocationManageAC. The constructor finds the toolbar back button, the
 * title, the right-hand button and the room list in the inflated layout and assigns them to the
 * activity's fields. Clicks on the back button and on the right button both go to onViewClicked
 * through debouncing listeners, and that method switches on the view id. unbind nulls those
 * fields, removes both listeners and can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class RoomLocationManageAC_ViewBinding<T extends RoomLocationManageAC> implements Unbinder {
  protected T target;

  private View viewToolbarBtn;

  private View viewBtnRight;

  public RoomLocationManageAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Found as a plain View first because it is both a bound field and a click target; the View is
    // kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.room_loc_toolbar_btn, "field 'roomLocToolbarBtn' and method 'onViewClicked'");
    target.roomLocToolbarBtn = Utils.castView(view, R.id.room_loc_toolbar_btn, "field 'roomLocToolbarBtn'", ImageButton.class);
    viewToolbarBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.roomLocTooltitle = Utils.findRequiredViewAsType(source, R.id.room_loc_tooltitle, "field 'roomLocTooltitle'", TextView.class);
    // Bound the same way as the back button, so its listener can also be removed on unbind.
    view = Utils.findRequiredView(source, R.id.room_loc_btn_right, "field 'roomLocBtnRight' and method 'onViewClicked'");
    target.roomLocBtnRight = Utils.castView(view, R.id.room_loc_btn_right, "field 'roomLocBtnRight'", TextView.class);
    viewBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.room_loc_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeat call, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.roomLocToolbarBtn = null;
    target.roomLocTooltitle = null;
    target.roomLocBtnRight = null;
    target.recyclerView = null;

    viewToolbarBtn.setOnClickListener(null);
    viewToolbarBtn = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;

    this.target = null;
  }
}
