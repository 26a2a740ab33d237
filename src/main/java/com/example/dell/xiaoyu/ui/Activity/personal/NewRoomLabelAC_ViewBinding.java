/*
 * Looks up tv_my_tag, new_room_tag_gridView and new_room_back in source, and throws an exception
 * naming the field if any is missing. The grid gets only a field and the back view only a
 * listener. The two clickable views are kept in fields so unbind can remove their listeners, and a
 * second unbind call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;

/**
 * Binds NewRoomLabelAC's views and routes both clicks to onViewClicked(). unbind() clears the fields
 * and listeners.
 */
public class NewRoomLabelAC_ViewBinding<T extends NewRoomLabelAC> implements Unbinder {
  protected T target;

  private View myTagView;

  private View newRoomBackView;

  public NewRoomLabelAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_my_tag, "field 'tvMyTag' and method 'onViewClicked'");
    target.tvMyTag = Utils.castView(view, R.id.tv_my_tag, "field 'tvMyTag'", TextView.class);
    myTagView = view;
    // DebouncingOnClickListener drops a click that follows right after another, so a double tap
    // opens only one name dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tagGridView = Utils.findRequiredViewAsType(source, R.id.new_room_tag_gridView, "field 'tagGridView'", GridView.class);
    // new_room_back has no field; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.new_room_back, "method 'onViewClicked'");
    newRoomBackView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMyTag = null;
    target.tagGridView = null;

    // The listeners are removed so the views no longer hold a reference to target.
    myTagView.setOnClickListener(null);
    myTagView = null;
    newRoomBackView.setOnClickListener(null);
    newRoomBackView = null;

    this.target = null;
  }
}
