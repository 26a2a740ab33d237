/*
 * Binds the activity's layout views into its fields and sends clicks on four views to
 * PersonalName, each through a DebouncingOnClickListener that drops a click coming too soon after
 * the one before. Each clickable view is also kept in a private field so unbind can detach its
 * listener. unbind nulls the activity's view fields and these references, and a second call
 * throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class RoomManagementAC_ViewBinding<T extends RoomManagementAC> implements Unbinder {
  protected T target;

  /**
   * The four view fields are held only so unbind can remove their click listeners.
   */
  private View viewIvAddRoom;

  private View viewLyDelete;

  private View viewRoomCancel;

  private View viewRoomManagerBack;

  public RoomManagementAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.re_home_name = Utils.findRequiredViewAsType(source, R.id.re_home_name, "field 're_home_name'", RecyclerView.class);
    // findRequiredView fails when the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ly_delete, "field 'ly_delete' and method 'PersonalName'");
    target.ly_delete = Utils.castView(view, R.id.ly_delete, "field 'ly_delete'", LinearLayout.class);
    viewLyDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalName(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_room, "field 'ivAddRoom' and method 'PersonalName'");
    target.ivAddRoom = Utils.castView(view, R.id.iv_add_room, "field 'ivAddRoom'", ImageView.class);
    viewIvAddRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalName(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_cancel, "field 'roomCancel' and method 'PersonalName'");
    target.roomCancel = Utils.castView(view, R.id.room_cancel, "field 'roomCancel'", TextView.class);
    viewRoomCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PersonalName(v);
      }
    });
    target.locationNullFa = Utils.findRequiredViewAsType(source, R.id.room_location_null_fa, "field 'locationNullFa'", LinearLayout.class);
    // The back view is wired for clicks only and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.room_manager_back, "method 'PersonalName'");
    viewRoomManagerBack = view;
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
    // target is nulled at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.re_home_name = null;
    target.ly_delete = null;
    target.ivAddRoom = null;
    target.roomCancel = null;
    target.locationNullFa = null;

    viewLyDelete.setOnClickListener(null);
    viewLyDelete = null;
    viewIvAddRoom.setOnClickListener(null);
    viewIvAddRoom = null;
    viewRoomCancel.setOnClickListener(null);
    viewRoomCancel = null;
    viewRoomManagerBack.setOnClickListener(null);
    viewRoomManagerBack = null;

    this.target = null;
  }
}
