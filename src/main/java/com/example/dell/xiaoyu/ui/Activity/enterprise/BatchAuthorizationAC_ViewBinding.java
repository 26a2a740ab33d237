/*
 * Connects BatchAuthorizationAC's views to its fields and click handler. The constructor finds
 * each required view by id and casts it into the matching activity field. It gives the four
 * clickable views (lock row, validity row, confirm button and user row) a debouncing listener that
 * calls BatchAuthorizationAC.lick. unbind nulls every field, detaches those four listeners and
 * clears target, so a second call throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class BatchAuthorizationAC_ViewBinding<T extends BatchAuthorizationAC> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are held here, apart from the activity fields, so that unbind can
   * still reach them to remove their listeners.
   */
  private View viewLyLockNum;

  private View viewLyKeyTime;

  private View viewBunOk;

  private View viewRlUser;

  public BatchAuthorizationAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes the lookup throw, so the layout must contain every
    // one of these views.
    target.swich_key = Utils.findRequiredViewAsType(source, R.id.swich_key, "field 'swich_key'", Switch.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.tv_lock_num = Utils.findRequiredViewAsType(source, R.id.tv_lock_num, "field 'tv_lock_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_lock_num, "field 'ly_lock_num' and method 'lick'");
    target.ly_lock_num = Utils.castView(view, R.id.ly_lock_num, "field 'ly_lock_num'", LinearLayout.class);
    viewLyLockNum = view;
    // DebouncingOnClickListener ignores a second tap that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_key_time, "field 'ly_key_time' and method 'lick'");
    target.ly_key_time = Utils.castView(view, R.id.ly_key_time, "field 'ly_key_time'", LinearLayout.class);
    viewLyKeyTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
    target.tv_permissions = Utils.findRequiredViewAsType(source, R.id.tv_permissions, "field 'tv_permissions'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bun_ok, "field 'bun_ok' and method 'lick'");
    target.bun_ok = Utils.castView(view, R.id.bun_ok, "field 'bun_ok'", Button.class);
    viewBunOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
    target.tv_user_num = Utils.findRequiredViewAsType(source, R.id.tv_user_num, "field 'tv_user_num'", TextView.class);
    target.tvDevNum = Utils.findRequiredViewAsType(source, R.id.tv_dev_num, "field 'tvDevNum'", TextView.class);
    // rl_user has no field in the activity. It is bound only for its click, which lick handles
    // under R.id.rl_user.
    view = Utils.findRequiredView(source, R.id.rl_user, "method 'lick'");
    viewRlUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: once it is cleared, any further unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swich_key = null;
    target.tv_user = null;
    target.tv_lock_num = null;
    target.ly_lock_num = null;
    target.ly_key_time = null;
    target.tv_permissions = null;
    target.bun_ok = null;
    target.tv_user_num = null;
    target.tvDevNum = null;

    viewLyLockNum.setOnClickListener(null);
    viewLyLockNum = null;
    viewLyKeyTime.setOnClickListener(null);
    viewLyKeyTime = null;
    viewBunOk.setOnClickListener(null);
    viewBunOk = null;
    viewRlUser.setOnClickListener(null);
    viewRlUser = null;

    this.target = null;
  }
}
