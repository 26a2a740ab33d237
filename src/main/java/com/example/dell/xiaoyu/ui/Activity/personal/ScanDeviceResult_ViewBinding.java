/*
 * Butter Knife binding for ScanDeviceResult: it finds the back button, result text and detail
 * button, and routes clicks on the back and detail views to onViewClicked through debouncing
 * listeners. unbind clears them and can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScanDeviceResult_ViewBinding<T extends ScanDeviceResult> implements Unbinder {
  protected T target;

  private View scanResultBackView;

  private View btnDetailView;

  /**
   * A missing id or a view of another type makes the matching lookup throw with the field named in
   * its message.
   */
  public ScanDeviceResult_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scan_result_back, "field 'scanResultBack' and method 'onViewClicked'");
    target.scanResultBack = Utils.castView(view, R.id.scan_result_back, "field 'scanResultBack'", ImageButton.class);
    scanResultBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvScanResult = Utils.findRequiredViewAsType(source, R.id.tv_scan_result, "field 'tvScanResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_detail, "field 'btnDetail' and method 'onViewClicked'");
    target.btnDetail = Utils.castView(view, R.id.btn_detail, "field 'btnDetail'", TextView.class);
    btnDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the three fields and both listeners; calling it again throws because target is already
   * null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scanResultBack = null;
    target.tvScanResult = null;
    target.btnDetail = null;

    scanResultBackView.setOnClickListener(null);
    scanResultBackView = null;
    btnDetailView.setOnClickListener(null);
    btnDetailView = null;

    this.target = null;
  }
}
