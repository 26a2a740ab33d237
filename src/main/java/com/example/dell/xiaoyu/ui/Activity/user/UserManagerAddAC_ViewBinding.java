/*
 * Binds UserManagerAddAC's layout by filling eight view fields on the activity. It also attaches
 * debounced click listeners to the confirm button, the key time row and the user row. All three
 * listeners call onViewClicked with the clicked view, so the activity tells them apart by id.
 * Every lookup is required, so a layout that lacks any of these ids makes the constructor fail.
 * The three clickable views are also kept here so unbind can detach their listeners after clearing
 * the activity fields; unbind then nulls the target and refuses to run twice.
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

public class UserManagerAddAC_ViewBinding<T extends UserManagerAddAC> implements Unbinder {
  protected T target;

  private View bunOkView;

  private View lyKeyTimeView;

  /**
   * The user row has no activity field, so this is the only reference used to remove its listener.
   */
  private View rlUserView;

  public UserManagerAddAC_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_dev = Utils.findRequiredViewAsType(source, R.id.user_manager_add_tv_dev_num, "field 'tv_dev'", TextView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.user_manager_add_tv_user_num, "field 'tv_user'", TextView.class);
    // Cast to Switch; a different widget under this id makes the lookup throw rather than return
    // the wrong type.
    target.swichKey = Utils.findRequiredViewAsType(source, R.id.user_manager_add_swich_key, "field 'swichKey'", Switch.class);
    target.tvPermissions = Utils.findRequiredViewAsType(source, R.id.user_manager_add_tv_permissions, "field 'tvPermissions'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.user_manager_add_bun_ok, "field 'userManagerAddBunOk' and method 'onViewClicked'");
    target.userManagerAddBunOk = Utils.castView(view, R.id.user_manager_add_bun_ok, "field 'userManagerAddBunOk'", Button.class);
    bunOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_add_ly_key_time, "field 'userManagerAddLyKeyTime' and method 'onViewClicked'");
    target.userManagerAddLyKeyTime = Utils.castView(view, R.id.user_manager_add_ly_key_time, "field 'userManagerAddLyKeyTime'", LinearLayout.class);
    lyKeyTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.userManagerAddSwitchLl = Utils.findRequiredViewAsType(source, R.id.user_manager_add_switch_ll, "field 'userManagerAddSwitchLl'", LinearLayout.class);
    // Fetched as a plain View with no cast, so any view type with this id is accepted.
    target.userManagerAddSwitchLine = Utils.findRequiredView(source, R.id.user_manager_add_switch_line, "field 'userManagerAddSwitchLine'");
    view = Utils.findRequiredView(source, R.id.user_manager_add_rl_user, "method 'onViewClicked'");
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_dev = null;
    target.tv_user = null;
    target.swichKey = null;
    target.tvPermissions = null;
    target.userManagerAddBunOk = null;
    target.userManagerAddLyKeyTime = null;
    target.userManagerAddSwitchLl = null;
    target.userManagerAddSwitchLine = null;

    // Listeners are cleared before the references are dropped, so the detached views stop calling
    // into the activity.
    bunOkView.setOnClickListener(null);
    bunOkView = null;
    lyKeyTimeView.setOnClickListener(null);
    lyKeyTimeView = null;
    rlUserView.setOnClickListener(null);
    rlUserView = null;

    this.target = null;
  }
}
