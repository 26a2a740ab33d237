/*
 * Looks up the scene detail screen's views inside a source view by resource id, stores them in the
 * target activity's fields, and connects ten clickable views to the target's single onViewClicked
 * handler through debouncing listeners. The constructor does every lookup at once, and a missing
 * id or a wrong view class makes Utils throw right away, with the quoted text naming the field or
 * method. Each clickable view is also kept in a private field so that unbind can detach its
 * listener later. unbind works once: it clears the target's fields, removes the listeners and
 * drops the target, and a second call throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

public class ScenceDetailAC_ViewBinding<T extends ScenceDetailAC> implements Unbinder {
  /**
   * Held from construction until unbind; a null value is how unbind detects that the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Each of these private View fields holds one clickable view, including the three that have no
   * field on the target (back, copy, qrcode), so unbind can still remove their listeners.
   */
  private View llScenceDetailNameView;

  private View llScenceDetailLocationView;

  private View llScenceDetailQrcodeView;

  private View scenceDetailExitView;

  private View scenceDetailDelView;

  private View btnScenceDetailInviteView;

  private View reAvatorView;

  private View scenceDetailBackView;

  private View tvScenceDetailCopyView;

  private View scenceDetailQrcodeView;

  /**
   * Each lookup passes a description string that ends up in the exception message if the id is
   * absent or the view has the wrong class, so the layout must contain every id used here.
   */
  public ScenceDetailAC_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found untyped, cast for the target field, remembered
    // for unbind, then given a listener.
    View view;
    target.tvScenceDetailName = Utils.findRequiredViewAsType(source, R.id.tv_scence_detail_name, "field 'tvScenceDetailName'", TextView.class);
    target.ivScenceDetailName = Utils.findRequiredViewAsType(source, R.id.iv_scence_detail_name, "field 'ivScenceDetailName'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_scence_detail_name, "field 'llScenceDetailName' and method 'onViewClicked'");
    target.llScenceDetailName = Utils.castView(view, R.id.ll_scence_detail_name, "field 'llScenceDetailName'", LinearLayout.class);
    llScenceDetailNameView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still
    // pending, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same onViewClicked method, so the activity must tell the source
        // view apart by v's id.
        target.onViewClicked(v);
      }
    });
    target.tvScenceDetailLocation = Utils.findRequiredViewAsType(source, R.id.tv_scence_detail_location, "field 'tvScenceDetailLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_scence_detail_location, "field 'llScenceDetailLocation' and method 'onViewClicked'");
    target.llScenceDetailLocation = Utils.castView(view, R.id.ll_scence_detail_location, "field 'llScenceDetailLocation'", LinearLayout.class);
    llScenceDetailLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvScenceDetailNum = Utils.findRequiredViewAsType(source, R.id.tv_scence_detail_num, "field 'tvScenceDetailNum'", TextView.class);
    target.tvScenceDetailCode = Utils.findRequiredViewAsType(source, R.id.tv_scence_detail_code, "field 'tvScenceDetailCode'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.scence_detail_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llScenceDetailDevice = Utils.findRequiredViewAsType(source, R.id.ll_scence_detail_device, "field 'llScenceDetailDevice'", LinearLayout.class);
    target.llScenceDetailCode = Utils.findRequiredViewAsType(source, R.id.ll_scence_detail_code, "field 'llScenceDetailCode'", LinearLayout.class);
    // line1 and line2 are plain View fields, so no cast or type check is done for them.
    target.line1 = Utils.findRequiredView(source, R.id.scence_detail_line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.scence_detail_line2, "field 'line2'");
    view = Utils.findRequiredView(source, R.id.ll_scence_detail_qrcode, "field 'llScenceDetailQrcode' and method 'onViewClicked'");
    target.llScenceDetailQrcode = Utils.castView(view, R.id.ll_scence_detail_qrcode, "field 'llScenceDetailQrcode'", LinearLayout.class);
    llScenceDetailQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scence_detail_exit, "field 'scenceDetailExit' and method 'onViewClicked'");
    target.scenceDetailExit = Utils.castView(view, R.id.scence_detail_exit, "field 'scenceDetailExit'", Button.class);
    scenceDetailExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scence_detail_del, "field 'scenceDetailDel' and method 'onViewClicked'");
    target.scenceDetailDel = Utils.castView(view, R.id.scence_detail_del, "field 'scenceDetailDel'", Button.class);
    scenceDetailDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scence_detail_invite, "field 'btnScenceDetailInvite' and method 'onViewClicked'");
    // castView checks the view against TextView, so a Button in the layout passes because Button
    // extends TextView.
    target.btnScenceDetailInvite = Utils.castView(view, R.id.btn_scence_detail_invite, "field 'btnScenceDetailInvite'", TextView.class);
    btnScenceDetailInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivScenceAvator = Utils.findRequiredViewAsType(source, R.id.iv_scence_avator, "field 'ivScenceAvator'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.re_avator, "field 'reAvator' and method 'onViewClicked'");
    target.reAvator = Utils.castView(view, R.id.re_avator, "field 'reAvator'", RelativeLayout.class);
    reAvatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.reAvatorLine = Utils.findRequiredView(source, R.id.re_avator_line, "field 'reAvatorLine'");
    // The description names only the method, because no target field is bound for this view; only
    // the private field keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.scence_detail_back, "method 'onViewClicked'");
    scenceDetailBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scence_detail_copy, "method 'onViewClicked'");
    tvScenceDetailCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scence_detail_qrcode, "method 'onViewClicked'");
    scenceDetailQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local so that the null check and the field clearing all use the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvScenceDetailName = null;
    target.ivScenceDetailName = null;
    target.llScenceDetailName = null;
    target.tvScenceDetailLocation = null;
    target.llScenceDetailLocation = null;
    target.tvScenceDetailNum = null;
    target.tvScenceDetailCode = null;
    target.recyclerView = null;
    target.llScenceDetailDevice = null;
    target.llScenceDetailCode = null;
    target.line1 = null;
    target.line2 = null;
    target.llScenceDetailQrcode = null;
    target.scenceDetailExit = null;
    target.scenceDetailDel = null;
    target.btnScenceDetailInvite = null;
    target.ivScenceAvator = null;
    target.reAvator = null;
    target.reAvatorLine = null;

    // The anonymous listeners capture the target, so removing them stops these views from keeping
    // the activity reachable after unbind.
    llScenceDetailNameView.setOnClickListener(null);
    llScenceDetailNameView = null;
    llScenceDetailLocationView.setOnClickListener(null);
    llScenceDetailLocationView = null;
    llScenceDetailQrcodeView.setOnClickListener(null);
    llScenceDetailQrcodeView = null;
    scenceDetailExitView.setOnClickListener(null);
    scenceDetailExitView = null;
    scenceDetailDelView.setOnClickListener(null);
    scenceDetailDelView = null;
    btnScenceDetailInviteView.setOnClickListener(null);
    btnScenceDetailInviteView = null;
    reAvatorView.setOnClickListener(null);
    reAvatorView = null;
    scenceDetailBackView.setOnClickListener(null);
    scenceDetailBackView = null;
    tvScenceDetailCopyView.setOnClickListener(null);
    tvScenceDetailCopyView = null;
    scenceDetailQrcodeView.setOnClickListener(null);
    scenceDetailQrcodeView = null;

    // Clearing this last makes any later unbind call fail at the null check instead of touching
    // already cleared views.
    this.target = null;
  }
}
