/*
 * Connects AddUserAC's layout views to its fields and routes clicks on img_contact, re_key_time,
 * btn_add and back to AddUser. The constructor looks up each view by id and fails when a required
 * one is absent. It keeps the clickable views so unbind can detach their listeners. unbind clears
 * the fields and listeners and may run once per instance; a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * Non-null from construction until unbind; a null value marks bindings already cleared.
 */
public class AddUserAC_ViewBinding<T extends AddUserAC> implements Unbinder {
  protected T target;

  private View imgContactView;

  private View reKeyTimeView;

  private View btnAddView;

  private View backView;

  /**
   * Each listener is a DebouncingOnClickListener, which drops rapid repeat clicks before they
   * reach AddUser.
   */
  public AddUserAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ed_add_phone = Utils.findRequiredViewAsType(source, R.id.ed_add_phone, "field 'ed_add_phone'", EditText.class);
    // The description names both the field and the method, so a missing view reports what depends
    // on it.
    view = Utils.findRequiredView(source, R.id.img_contact, "field 'img_contact' and method 'AddUser'");
    target.img_contact = Utils.castView(view, R.id.img_contact, "field 'img_contact'", ImageView.class);
    imgContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AddUser(p0);
      }
    });
    target.re_key = Utils.findRequiredViewAsType(source, R.id.re_key, "field 're_key'", RelativeLayout.class);
    target.swich_key = Utils.findRequiredViewAsType(source, R.id.swich_key, "field 'swich_key'", Switch.class);
    view = Utils.findRequiredView(source, R.id.re_key_time, "field 're_key_time' and method 'AddUser'");
    target.re_key_time = Utils.castView(view, R.id.re_key_time, "field 're_key_time'", RelativeLayout.class);
    reKeyTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AddUser(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add' and method 'AddUser'");
    target.btn_add = Utils.castView(view, R.id.btn_add, "field 'btn_add'", Button.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AddUser(p0);
      }
    });
    target.tv_permissions = Utils.findRequiredViewAsType(source, R.id.tv_permissions, "field 'tv_permissions'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'AddUser'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AddUser(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind on the same instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ed_add_phone = null;
    target.img_contact = null;
    target.re_key = null;
    target.swich_key = null;
    target.re_key_time = null;
    target.btn_add = null;
    target.tv_permissions = null;
    target.back = null;

    // Removing the listeners stops the views from holding a reference back to the activity.
    imgContactView.setOnClickListener(null);
    imgContactView = null;
    reKeyTimeView.setOnClickListener(null);
    reKeyTimeView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
