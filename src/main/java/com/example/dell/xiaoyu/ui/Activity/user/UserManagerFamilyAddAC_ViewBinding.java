/*
 * Binds UserManagerFamilyAddAC's layout, including the custom Titlebar, into eight fields on the
 * activity. It hooks the key time row, the confirm button and the user row to onViewClicked
 * through debounced listeners. All three share one handler, so the activity switches on the
 * clicked view's id. Every lookup is required, so the constructor throws if the layout lacks an id
 * or holds the wrong widget type for a cast field. unbind nulls the activity fields, detaches the
 * three listeners and clears the target, so it can run only once per binding.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;

public class UserManagerFamilyAddAC_ViewBinding<T extends UserManagerFamilyAddAC> implements Unbinder {
  protected T target;

  private View lyKeyTimeView;

  private View bunOkView;

  private View rlUserView;

  public UserManagerFamilyAddAC_ViewBinding(final T target, View source) {
    this.target = target;

    // Titlebar comes from the app's tools package; the cast fails if the layout element under this
    // id is some other class.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.user_manager_family_add_titleBar, "field 'titleBar'", Titlebar.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.user_manager_family_add_tv_user_num, "field 'tv_user'", TextView.class);
    target.userManagerFamilyAddLyLockNum = Utils.findRequiredViewAsType(source, R.id.user_manager_family_add_ly_lock_num, "field 'userManagerFamilyAddLyLockNum'", LinearLayout.class);
    target.swichKey = Utils.findRequiredViewAsType(source, R.id.user_manager_family_add_swich_key, "field 'swichKey'", Switch.class);
    View view;
    // The key time row is both stored on the activity and clickable, so the same view is cast into
    // the field and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.user_manager_family_add_ly_key_time, "field 'userManagerFamilyAddLyKeyTime' and method 'onViewClicked'");
    target.userManagerFamilyAddLyKeyTime = Utils.castView(view, R.id.user_manager_family_add_ly_key_time, "field 'userManagerFamilyAddLyKeyTime'", LinearLayout.class);
    lyKeyTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_family_add_bun_ok, "field 'userManagerFamilyAddBunOk' and method 'onViewClicked'");
    target.userManagerFamilyAddBunOk = Utils.castView(view, R.id.user_manager_family_add_bun_ok, "field 'userManagerFamilyAddBunOk'", Button.class);
    bunOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tv_dev = Utils.findRequiredViewAsType(source, R.id.user_manager_family_add_tv_dev_num, "field 'tv_dev'", TextView.class);
    target.tvPermissions = Utils.findRequiredViewAsType(source, R.id.user_manager_family_add_tv_permissions, "field 'tvPermissions'", TextView.class);
    // The user row only gets a listener, and rlUserView is its sole reference for unbind.
    view = Utils.findRequiredView(source, R.id.user_manager_family_add_rl_user, "method 'onViewClicked'");
    rlUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran; throwing here stops a second pass from
    // dereferencing nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tv_user = null;
    target.userManagerFamilyAddLyLockNum = null;
    target.swichKey = null;
    target.userManagerFamilyAddLyKeyTime = null;
    target.userManagerFamilyAddBunOk = null;
    target.tv_dev = null;
    target.tvPermissions = null;

    lyKeyTimeView.setOnClickListener(null);
    lyKeyTimeView = null;
    bunOkView.setOnClickListener(null);
    bunOkView = null;
    rlUserView.setOnClickListener(null);
    rlUserView = null;

    this.target = null;
  }
}
