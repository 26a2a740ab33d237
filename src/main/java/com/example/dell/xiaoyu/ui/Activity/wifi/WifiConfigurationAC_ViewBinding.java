/*
 * Connects WifiConfigurationAC to its layout by filling the lock list, the two config text views
 * and the two buttons. Clicks on both buttons go to WifiConfiguration, which picks its branch from
 * the view id. The buttons use debounced listeners, so a tap that follows a handled one before the
 * next frame is ignored rather than sending a second saveDevice request. unbind clears the fields,
 * removes both listeners and the target, and throws if called again.
 */
package com.example.dell.xiaoyu.ui.Activity.wifi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class WifiConfigurationAC_ViewBinding<T extends WifiConfigurationAC> implements Unbinder {
  protected T target;

  private View configNolockView;

  private View addLockView;

  public WifiConfigurationAC_ViewBinding(final T target, View source) {
    this.target = target;

    target.re_lock_id = Utils.findRequiredViewAsType(source, R.id.re_lock_id, "field 're_lock_id'", RecyclerView.class);
    target.tv_config_yes = Utils.findRequiredViewAsType(source, R.id.tv_config_yes, "field 'tv_config_yes'", TextView.class);
    target.tv_config_no = Utils.findRequiredViewAsType(source, R.id.tv_config_no, "field 'tv_config_no'", TextView.class);
    View view;
    // Required lookup: a layout without btn_config_nolock throws here, and the message names both
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_config_nolock, "field 'btn_config_nolock' and method 'WifiConfiguration'");
    target.btn_config_nolock = Utils.castView(view, R.id.btn_config_nolock, "field 'btn_config_nolock'", Button.class);
    configNolockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.WifiConfiguration(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_lock, "field 'btn_add_lock' and method 'WifiConfiguration'");
    target.btn_add_lock = Utils.castView(view, R.id.btn_add_lock, "field 'btn_add_lock'", Button.class);
    addLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.WifiConfiguration(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.re_lock_id = null;
    target.tv_config_yes = null;
    target.tv_config_no = null;
    target.btn_config_nolock = null;
    target.btn_add_lock = null;

    // Removing the listeners stops a late tap from calling WifiConfiguration on an activity whose
    // view fields are already null.
    configNolockView.setOnClickListener(null);
    configNolockView = null;
    addLockView.setOnClickListener(null);
    addLockView = null;

    this.target = null;
  }
}
