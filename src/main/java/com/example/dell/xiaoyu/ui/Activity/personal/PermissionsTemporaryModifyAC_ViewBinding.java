/*
 * Wires PermissionsTemporaryModifyAC to its layout. The constructor looks up five views in the
 * source view and stores each in a field of the target. It gives each view a debounced click
 * listener that passes the clicked view to target.UserPermissions. The private view fields keep
 * those views so unbind can detach the listeners. unbind works once after construction; a second
 * call throws IllegalStateException because target has been cleared.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PermissionsTemporaryModifyAC_ViewBinding<T extends PermissionsTemporaryModifyAC> implements Unbinder {
  /**
   * Nulled by unbind, and doubles as the flag that says the bindings are already gone.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener set in the constructor; the other four view fields
   * serve the same role.
   */
  private View viewImgBack;

  private View viewTvOk;

  private View viewTvBeginTime;

  private View viewTvEndTime;

  private View viewTvOpenNum;

  public PermissionsTemporaryModifyAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails when the id is absent from source; the description string names the field and method
    // in that error message.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'UserPermissions'");
    // The found view is checked against ImageButton, so a layout that uses another widget type
    // fails here rather than at first use.
    target.img_back = Utils.findRequiredViewAsType(view, R.id.img_back, "field 'img_back'", ImageButton.class);
    viewImgBack = view;
    // The debounced listener suppresses rapid repeat clicks, so UserPermissions is not run twice
    // for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UserPermissions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'UserPermissions'");
    target.tv_ok = Utils.findRequiredViewAsType(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UserPermissions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_begin_time, "field 'tv_begin_time' and method 'UserPermissions'");
    target.tv_begin_time = Utils.findRequiredViewAsType(view, R.id.tv_begin_time, "field 'tv_begin_time'", TextView.class);
    viewTvBeginTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UserPermissions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time' and method 'UserPermissions'");
    target.tv_end_time = Utils.findRequiredViewAsType(view, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    viewTvEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UserPermissions(v);
      }
    });
    // The field is tvOpenNum while the id is tv_open_num, so the error message quotes the field
    // name, not the id.
    view = Utils.findRequiredView(source, R.id.tv_open_num, "field 'tvOpenNum' and method 'UserPermissions'");
    target.tvOpenNum = Utils.findRequiredViewAsType(view, R.id.tv_open_num, "field 'tvOpenNum'", TextView.class);
    viewTvOpenNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UserPermissions(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_back = null;
    target.tv_ok = null;
    target.tv_begin_time = null;
    target.tv_end_time = null;
    target.tvOpenNum = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // reach the activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
    viewTvBeginTime.setOnClickListener(null);
    viewTvBeginTime = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;
    viewTvOpenNum.setOnClickListener(null);
    viewTvOpenNum = null;

    // Cleared last so that any later unbind call hits the guard above.
    this.target = null;
  }
}
