/*
 * Wires the layout of a LockSetAC screen to that screen's fields and sends every click on the
 * bound rows, texts and buttons to its single LockSet(View) handler. The constructor looks up each
 * view by id in the given source hierarchy, casts it to the declared widget type and stores it on
 * the target. Views that take clicks are also kept here, so that unbind() can detach their
 * listeners later. unbind() clears the target's fields and these kept views, and it may run only
 * once per binding.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * One instance binds one target; the generic bound lets a subclass of LockSetAC reuse the same
 * wiring.
 */
public class LockSetAC_ViewBinding<T extends LockSetAC> implements Unbinder {
  /**
   * Holds the bound screen until unbind(); it is nulled there and then serves as the "already
   * cleared" flag.
   */
  protected T target;

  /**
   * Each private View field below keeps a clickable view only so unbind() can remove its listener;
   * the target's own fields are nulled before that happens.
   */
  private View reRoomView;

  private View reOpView;

  private View reMoreView;

  private View reFeedBackView;

  private View reNotLockView;

  private View reLockNameView;

  private View reEconomyView;

  private View tvLockToView;

  private View tvDeleteLockView;

  private View reDormancyView;

  private View reWakeUpView;

  private View tvFoundLockView;

  private View reLockDetailView;

  private View reVolumeView;

  /**
   * The toolbar button and the offset row in the next field have no matching field on the target,
   * so these private references are the only handles this class keeps to them.
   */
  private View lockSetToolbarBtnView;

  private View reLockOffsetView;

  /**
   * All lookups run in declaration order, and each one is required, so the first id missing from
   * source aborts construction. A view found before that point may already have been assigned to
   * the target and given a listener.
   */
  public LockSetAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used only to build ButterKnife's error message if R.id.re_room is
    // absent. Because it names both the field and the method, the error tells which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.re_room, "field 'reRoom' and method 'LockSet'");
    // castView checks that the found view is a RelativeLayout and fails with a message built from
    // the same description if it is not, rather than storing a view of the wrong type.
    target.reRoom = Utils.castView(view, R.id.re_room, "field 'reRoom'", RelativeLayout.class);
    reRoomView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before calling
    // doClick. The same LockSet(v) receives every clickable view in this class, so LockSet must
    // tell the source apart by v, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_op, "field 'reOp' and method 'LockSet'");
    target.reOp = Utils.castView(view, R.id.re_op, "field 'reOp'", RelativeLayout.class);
    reOpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_more, "field 'reMore' and method 'LockSet'");
    target.reMore = Utils.castView(view, R.id.re_more, "field 'reMore'", RelativeLayout.class);
    reMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_feed_back, "field 'reFeedBack' and method 'LockSet'");
    target.reFeedBack = Utils.castView(view, R.id.re_feed_back, "field 'reFeedBack'", RelativeLayout.class);
    reFeedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_not_lock, "field 'reNotLock' and method 'LockSet'");
    target.reNotLock = Utils.castView(view, R.id.re_not_lock, "field 'reNotLock'", RelativeLayout.class);
    reNotLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call. It is used for views that
    // are only read or updated by the screen and get no click listener, such as this text and the
    // switches further down.
    target.tvNotLock = Utils.findRequiredViewAsType(source, R.id.tv_not_lock, "field 'tvNotLock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.re_lock_name, "field 're_lock_name' and method 'LockSet'");
    target.re_lock_name = Utils.castView(view, R.id.re_lock_name, "field 're_lock_name'", RelativeLayout.class);
    reLockNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    target.tv_lock_name = Utils.findRequiredViewAsType(source, R.id.tv_lock_name, "field 'tv_lock_name'", TextView.class);
    target.tv_loc_name = Utils.findRequiredViewAsType(source, R.id.tv_loc_name, "field 'tv_loc_name'", TextView.class);
    target.tv_lock_off_on = Utils.findRequiredViewAsType(source, R.id.tv_lock_off_on, "field 'tv_lock_off_on'", TextView.class);
    // re_economy is clickable while sw_economy next to it is bound without a listener, so any
    // reaction to the switch itself must be set up by LockSetAC.
    view = Utils.findRequiredView(source, R.id.re_economy, "field 're_economy' and method 'LockSet'");
    target.re_economy = Utils.castView(view, R.id.re_economy, "field 're_economy'", RelativeLayout.class);
    reEconomyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    target.sw_economy = Utils.findRequiredViewAsType(source, R.id.sw_economy, "field 'sw_economy'", Switch.class);
    target.sw_lock_default = Utils.findRequiredViewAsType(source, R.id.sw_lock_default, "field 'sw_lock_default'", Switch.class);
    view = Utils.findRequiredView(source, R.id.tv_lock_to, "field 'tv_lock_to' and method 'LockSet'");
    target.tv_lock_to = Utils.castView(view, R.id.tv_lock_to, "field 'tv_lock_to'", RelativeLayout.class);
    tvLockToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_lock, "field 'tv_delete_lock' and method 'LockSet'");
    target.tv_delete_lock = Utils.castView(view, R.id.tv_delete_lock, "field 'tv_delete_lock'", TextView.class);
    tvDeleteLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    // Without a type argument the view is stored as a plain View, which is enough for fields the
    // screen only shows, hides or measures.
    target.re_lock_more_view = Utils.findRequiredView(source, R.id.re_lock_more_view, "field 're_lock_more_view'");
    target.re_lock_more = Utils.findRequiredViewAsType(source, R.id.re_lock_more, "field 're_lock_more'", RelativeLayout.class);
    target.sw_lock_more = Utils.findRequiredViewAsType(source, R.id.sw_lock_more, "field 'sw_lock_more'", Switch.class);
    // These switches are bound as fields only, with no click handling here, so their state changes
    // are left to the target.
    target.sw_lock_auto_close = Utils.findRequiredViewAsType(source, R.id.sw_lock_auto_close, "field 'sw_lock_auto_close'", Switch.class);
    target.auto_close_view = Utils.findRequiredView(source, R.id.re_lock_auto_close_view, "field 'auto_close_view'");
    target.re_lock_auto_close = Utils.findRequiredViewAsType(source, R.id.re_lock_auto_close, "field 're_lock_auto_close'", RelativeLayout.class);
    target.sw_network = Utils.findRequiredViewAsType(source, R.id.sw_network, "field 'sw_network'", Switch.class);
    view = Utils.findRequiredView(source, R.id.re_dormancy, "field 're_dormancy' and method 'LockSet'");
    target.re_dormancy = Utils.castView(view, R.id.re_dormancy, "field 're_dormancy'", RelativeLayout.class);
    reDormancyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    target.tv_dormancy = Utils.findRequiredViewAsType(source, R.id.tv_dormancy, "field 'tv_dormancy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.re_wake_up, "field 're_wake_up' and method 'LockSet'");
    target.re_wake_up = Utils.castView(view, R.id.re_wake_up, "field 're_wake_up'", RelativeLayout.class);
    reWakeUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    target.tv_wake_up = Utils.findRequiredViewAsType(source, R.id.tv_wake_up, "field 'tv_wake_up'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_found_lock, "field 'tv_found_lock' and method 'LockSet'");
    target.tv_found_lock = Utils.castView(view, R.id.tv_found_lock, "field 'tv_found_lock'", RelativeLayout.class);
    tvFoundLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_lock_detail, "field 're_lock_detail' and method 'LockSet'");
    target.re_lock_detail = Utils.castView(view, R.id.re_lock_detail, "field 're_lock_detail'", RelativeLayout.class);
    reLockDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_volume, "field 're_volume' and method 'LockSet'");
    target.re_volume = Utils.castView(view, R.id.re_volume, "field 're_volume'", RelativeLayout.class);
    reVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    // view_volume is bound as a plain View next to the clickable re_volume row.
    target.view_volume = Utils.findRequiredView(source, R.id.view_volume, "field 'view_volume'");
    target.tv_lock_version = Utils.findRequiredViewAsType(source, R.id.tv_lock_version, "field 'tv_lock_version'", TextView.class);
    target.re_firmware_version = Utils.findRequiredViewAsType(source, R.id.re_firmware_version, "field 're_firmware_version'", RelativeLayout.class);
    target.new_update = Utils.findRequiredViewAsType(source, R.id.new_update, "field 'new_update'", ImageView.class);
    // The description says only "method 'LockSet'" because the view is looked up just to attach
    // the click handler; nothing is assigned on the target.
    view = Utils.findRequiredView(source, R.id.lock_set_toolbar_btn, "method 'LockSet'");
    lockSetToolbarBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_lock_offset, "method 'LockSet'");
    reLockOffsetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LockSet(v);
      }
    });
  }

  /**
   * This must be called at most once per binding and only after construction succeeded; otherwise
   * the kept view fields may be null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field that the constructor set stops the screen from holding view references
    // after teardown. Fields assigned through castView or findRequiredViewAsType are all cleared
    // here, and the two method-only views have no field to clear.
    target.reRoom = null;
    target.reOp = null;
    target.reMore = null;
    target.reFeedBack = null;
    target.reNotLock = null;
    target.tvNotLock = null;
    target.re_lock_name = null;
    target.tv_lock_name = null;
    target.tv_loc_name = null;
    target.tv_lock_off_on = null;
    target.re_economy = null;
    target.sw_economy = null;
    target.sw_lock_default = null;
    target.tv_lock_to = null;
    target.tv_delete_lock = null;
    target.re_lock_more_view = null;
    target.re_lock_more = null;
    target.sw_lock_more = null;
    target.sw_lock_auto_close = null;
    target.auto_close_view = null;
    target.re_lock_auto_close = null;
    target.sw_network = null;
    target.re_dormancy = null;
    target.tv_dormancy = null;
    target.re_wake_up = null;
    target.tv_wake_up = null;
    target.tv_found_lock = null;
    target.re_lock_detail = null;
    target.re_volume = null;
    target.view_volume = null;
    target.tv_lock_version = null;
    target.re_firmware_version = null;
    target.new_update = null;

    // Removing each listener breaks the link from the view back to the target via the anonymous
    // DebouncingOnClickListener, then the local reference is dropped; sixteen views are handled,
    // matching the sixteen listeners set in the constructor.
    reRoomView.setOnClickListener(null);
    reRoomView = null;
    reOpView.setOnClickListener(null);
    reOpView = null;
    reMoreView.setOnClickListener(null);
    reMoreView = null;
    reFeedBackView.setOnClickListener(null);
    reFeedBackView = null;
    reNotLockView.setOnClickListener(null);
    reNotLockView = null;
    reLockNameView.setOnClickListener(null);
    reLockNameView = null;
    reEconomyView.setOnClickListener(null);
    reEconomyView = null;
    tvLockToView.setOnClickListener(null);
    tvLockToView = null;
    tvDeleteLockView.setOnClickListener(null);
    tvDeleteLockView = null;
    reDormancyView.setOnClickListener(null);
    reDormancyView = null;
    reWakeUpView.setOnClickListener(null);
    reWakeUpView = null;
    tvFoundLockView.setOnClickListener(null);
    tvFoundLockView = null;
    reLockDetailView.setOnClickListener(null);
    reLockDetailView = null;
    reVolumeView.setOnClickListener(null);
    reVolumeView = null;
    lockSetToolbarBtnView.setOnClickListener(null);
    lockSetToolbarBtnView = null;
    reLockOffsetView.setOnClickListener(null);
    reLockOffsetView = null;

    // Done last, so a failure in any step above leaves target set and a retry reaches the same
    // step again instead of throwing "Bindings already cleared."
    this.target = null;
  }
}
