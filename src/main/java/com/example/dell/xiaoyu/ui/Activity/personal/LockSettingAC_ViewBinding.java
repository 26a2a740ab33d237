/*
 * Binds a LockSettingAC screen's views to its fields and routes clicks on six of them to
 * onViewClicked(View). The constructor finds each required view by id in the source hierarchy,
 * casts and assigns it, and keeps the clickable ones so unbind() can later detach their listeners
 * and clear everything once.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.FlowTagLayout;

/**
 * The type parameter lets subclasses of LockSettingAC share this binding.
 */
public class LockSettingAC_ViewBinding<T extends LockSettingAC> implements Unbinder {
  /**
   * Non-null from construction until unbind(), whose null check uses it to reject a second call.
   */
  protected T target;

  /**
   * The six private View fields mirror the six views given a click listener in the constructor;
   * unbind() uses them to remove those listeners.
   */
  private View lockSettingBackView;

  private View lockSettingDeviceNameView;

  private View btnLockSettingPostView;

  private View lockSettingNameView;

  private View lockSettingTag1View;

  private View lockSettingTag2View;

  /**
   * Any missing or wrongly typed required view makes construction fail with a message naming the
   * field, leaving earlier lookups already applied to the target.
   */
  public LockSettingAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lock_setting_back, "field 'lockSettingBack' and method 'onViewClicked'");
    target.lockSettingBack = Utils.castView(view, R.id.lock_setting_back, "field 'lockSettingBack'", ImageButton.class);
    lockSettingBackView = view;
    // Every clickable view shares onViewClicked(v), so the handler must branch on the clicked
    // view; the debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_setting_device_name, "field 'lockSettingDeviceName' and method 'onViewClicked'");
    target.lockSettingDeviceName = Utils.castView(view, R.id.lock_setting_device_name, "field 'lockSettingDeviceName'", TextView.class);
    lockSettingDeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views bound with findRequiredViewAsType here get no listener, so their interaction, if any,
    // is set up by LockSettingAC.
    target.tagGridView = Utils.findRequiredViewAsType(source, R.id.tag_gridView, "field 'tagGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.btn_lock_setting_post, "field 'btnLockSettingPost' and method 'onViewClicked'");
    target.btnLockSettingPost = Utils.castView(view, R.id.btn_lock_setting_post, "field 'btnLockSettingPost'", Button.class);
    btnLockSettingPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id lock_setting_flow_layout is cast to the custom FlowTagLayout, so the layout must
    // declare that exact view class there.
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.lock_setting_flow_layout, "field 'flowLayout'", FlowTagLayout.class);
    view = Utils.findRequiredView(source, R.id.lock_setting_name, "field 'lockSettingName' and method 'onViewClicked'");
    target.lockSettingName = Utils.castView(view, R.id.lock_setting_name, "field 'lockSettingName'", TextView.class);
    lockSettingNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.lock_setting_scroll, "field 'scrollView'", ScrollView.class);
    target.lockPic = Utils.findRequiredViewAsType(source, R.id.lock_setting_lock_pic, "field 'lockPic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lock_setting_tag1, "field 'lockSettingTag1' and method 'onViewClicked'");
    target.lockSettingTag1 = Utils.castView(view, R.id.lock_setting_tag1, "field 'lockSettingTag1'", TextView.class);
    lockSettingTag1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_setting_tag2, "field 'lockSettingTag2' and method 'onViewClicked'");
    target.lockSettingTag2 = Utils.castView(view, R.id.lock_setting_tag2, "field 'lockSettingTag2'", TextView.class);
    lockSettingTag2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no cast, since only View behaviour is needed for this field.
    target.lockSettingView = Utils.findRequiredView(source, R.id.lock_setting_view, "field 'lockSettingView'");
    target.lockSettingLl = Utils.findRequiredViewAsType(source, R.id.lock_setting_ll, "field 'lockSettingLl'", LinearLayout.class);
  }

  /**
   * Callable once after a successful constructor; the kept view fields are used without null
   * checks.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all twelve fields assigned on the target, including the non-clickable ones.
    target.lockSettingBack = null;
    target.lockSettingDeviceName = null;
    target.tagGridView = null;
    target.btnLockSettingPost = null;
    target.flowLayout = null;
    target.lockSettingName = null;
    target.scrollView = null;
    target.lockPic = null;
    target.lockSettingTag1 = null;
    target.lockSettingTag2 = null;
    target.lockSettingView = null;
    target.lockSettingLl = null;

    // Each listener is removed before its reference is dropped so the view no longer calls back
    // into the screen.
    lockSettingBackView.setOnClickListener(null);
    lockSettingBackView = null;
    lockSettingDeviceNameView.setOnClickListener(null);
    lockSettingDeviceNameView = null;
    btnLockSettingPostView.setOnClickListener(null);
    btnLockSettingPostView = null;
    lockSettingNameView.setOnClickListener(null);
    lockSettingNameView = null;
    lockSettingTag1View.setOnClickListener(null);
    lockSettingTag1View = null;
    lockSettingTag2View.setOnClickListener(null);
    lockSettingTag2View = null;

    // Marks the binding as cleared; a further unbind() call throws IllegalStateException.
    this.target = null;
  }
}
