/*
 * Butter Knife binding for ScanAddLockAC: the constructor looks up the five views in source,
 * assigns them to the activity's fields, and sends clicks on the back and scan views to lick
 * through debouncing listeners. unbind must follow the constructor and can run only once, clearing
 * the fields and listeners.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScanAddLockAC_ViewBinding<T extends ScanAddLockAC> implements Unbinder {
  protected T target;

  private View imgBackView;

  private View llScanView;

  /**
   * Each required lookup throws with the field named in its message if the id is missing from the
   * layout or the view has the wrong type.
   */
  public ScanAddLockAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'lick'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageButton.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imgWait = Utils.findRequiredViewAsType(source, R.id.img_wait, "field 'imgWait'", ImageView.class);
    target.tvScanTip = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip, "field 'tvScanTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_scan, "field 'llScan' and method 'lick'");
    target.llScan = Utils.castView(view, R.id.ll_scan, "field 'llScan'", ImageView.class);
    llScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_back = null;
    target.recyclerView = null;
    target.imgWait = null;
    target.tvScanTip = null;
    target.llScan = null;

    // The listeners are removed as well, so the views no longer reach the activity through them.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    llScanView.setOnClickListener(null);
    llScanView = null;

    this.target = null;
  }
}
