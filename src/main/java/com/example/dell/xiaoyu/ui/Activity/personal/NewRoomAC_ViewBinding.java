/*
 * Looks up NewRoomAC's seven view fields by id in the source view and casts them to their types.
 * It attaches click listeners to the save button, the rename row and the back view. Each listener
 * view is kept in a field so that unbind can detach it. unbind works only once: it nulls the
 * fields and listeners and clears target, so a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;

/**
 * Binds NewRoomAC's views and routes its three clicks to PersonalName(). unbind() undoes all of it.
 */
public class NewRoomAC_ViewBinding<T extends NewRoomAC> implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are gone.
   */
  protected T target;

  private View createRoomRightView;

  private View roomNameLayoutView;

  private View createRoomBackView;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing from source, naming
   * the field or method from the description string. The layout must therefore contain all eight
   * ids.
   */
  public NewRoomAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_create_room_right, "field 'btn_right' and method 'PersonalName'");
    target.btn_right = Utils.castView(view, R.id.btn_create_room_right, "field 'btn_right'", TextView.class);
    createRoomRightView = view;
    // DebouncingOnClickListener drops a click that follows right after another, so a quick double
    // tap does not reach PersonalName twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalName(v);
      }
    });
    target.room_name = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'room_name'", TextView.class);
    target.tv_mun = Utils.findRequiredViewAsType(source, R.id.tv_mun, "field 'tv_mun'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_room_name, "field 'ly_room_name' and method 'PersonalName'");
    target.ly_room_name = Utils.castView(view, R.id.ly_room_name, "field 'ly_room_name'", LinearLayout.class);
    roomNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalName(v);
      }
    });
    target.re_lock_list = Utils.findRequiredViewAsType(source, R.id.re_lock_list, "field 're_lock_list'", RecyclerView.class);
    target.tooltitle = Utils.findRequiredViewAsType(source, R.id.tooltitle, "field 'tooltitle'", TextView.class);
    target.room_device_null = Utils.findRequiredViewAsType(source, R.id.room_device_null_fa, "field 'room_device_null'", LinearLayout.class);
    // create_room_back has no field; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.create_room_back, "method 'PersonalName'");
    createRoomBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalName(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the listener views are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_right = null;
    target.room_name = null;
    target.tv_mun = null;
    target.ly_room_name = null;
    target.re_lock_list = null;
    target.tooltitle = null;
    target.room_device_null = null;

    // Each listener view first has its listener set to null, so the view no longer holds a
    // reference to target.
    createRoomRightView.setOnClickListener(null);
    createRoomRightView = null;
    roomNameLayoutView.setOnClickListener(null);
    roomNameLayoutView = null;
    createRoomBackView.setOnClickListener(null);
    createRoomBackView = null;

    this.target = null;
  }
}
