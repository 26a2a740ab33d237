/*
 * Binds EnterpriseSetAC's views from source: 23 views are stored in the activity's fields, and 10
 * clickable views get a listener that passes the clicked view to lick. Nine of those ten also have
 * a field, while re_account only gets a listener. unbind clears all 23 fields and all 10
 * listeners, and a second call throws IllegalStateException. Lookups throw at bind time if an id
 * is missing or its view has another type.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EnterpriseSetAC_ViewBinding<T extends EnterpriseSetAC> implements Unbinder {
  protected T target;

  /**
   * Each of these ten fields keeps one clickable view, matching the ten lick listeners set in the
   * constructor, so unbind can remove that listener.
   */
  private View viewOpinion;

  private View viewHelp;

  private View viewCache;

  private View viewXiaoyu;

  private View viewUserProSet;

  private View viewGoMsg;

  private View viewAccount;

  private View viewLoginOut;

  private View viewTheme;

  private View viewUpdate;

  /**
   * Clickable views follow three steps: findRequiredView, then castView to the field's type, then
   * the listener. Display-only views need a single findRequiredViewAsType.
   */
  public EnterpriseSetAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and is used in the exception message when
    // the id is missing or the cast fails.
    view = Utils.findRequiredView(source, R.id.re_opinion, "field 're_opinion' and method 'lick'");
    target.re_opinion = Utils.castView(view, R.id.re_opinion, "field 're_opinion'", RelativeLayout.class);
    viewOpinion = view;
    // All ten listeners call the same lick method with the clicked view, so lick can tell the
    // sources apart only by that view, for example its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_help, "field 're_help' and method 'lick'");
    target.re_help = Utils.castView(view, R.id.re_help, "field 're_help'", RelativeLayout.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_cache, "field 're_cache' and method 'lick'");
    target.re_cache = Utils.castView(view, R.id.re_cache, "field 're_cache'", RelativeLayout.class);
    viewCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_xiaoyu, "field 're_xiaoyu' and method 'lick'");
    target.re_xiaoyu = Utils.castView(view, R.id.re_xiaoyu, "field 're_xiaoyu'", RelativeLayout.class);
    viewXiaoyu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_user_pro_set, "field 'reUserProSet' and method 'lick'");
    target.reUserProSet = Utils.castView(view, R.id.re_user_pro_set, "field 'reUserProSet'", RelativeLayout.class);
    viewUserProSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    // From here the count, the message rows, the three Switch views and their labels get no
    // listener; they are only stored in fields for the activity to use.
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.re_account_msg = Utils.findRequiredViewAsType(source, R.id.re_account_msg, "field 're_account_msg'", RelativeLayout.class);
    target.re_equipment_msg = Utils.findRequiredViewAsType(source, R.id.re_equipment_msg, "field 're_equipment_msg'", RelativeLayout.class);
    target.re_lock_msg = Utils.findRequiredViewAsType(source, R.id.re_lock_msg, "field 're_lock_msg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.re_go_msg, "field 're_go_msg' and method 'lick'");
    target.re_go_msg = Utils.castView(view, R.id.re_go_msg, "field 're_go_msg'", RelativeLayout.class);
    viewGoMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    target.sw_1account_msg = Utils.findRequiredViewAsType(source, R.id.sw_1account_msg, "field 'sw_1account_msg'", Switch.class);
    target.sw_equipment_msg = Utils.findRequiredViewAsType(source, R.id.sw_equipment_msg, "field 'sw_equipment_msg'", Switch.class);
    target.sw_lock_msg = Utils.findRequiredViewAsType(source, R.id.sw_lock_msg, "field 'sw_lock_msg'", Switch.class);
    target.tv_1account_msg = Utils.findRequiredViewAsType(source, R.id.tv_1account_msg, "field 'tv_1account_msg'", TextView.class);
    target.tv_equipment_msg = Utils.findRequiredViewAsType(source, R.id.tv_equipment_msg, "field 'tv_equipment_msg'", TextView.class);
    target.tv_lock_msg = Utils.findRequiredViewAsType(source, R.id.tv_lock_msg, "field 'tv_lock_msg'", TextView.class);
    target.ly_prompt_msg = Utils.findRequiredViewAsType(source, R.id.ly_prompt_msg, "field 'ly_prompt_msg'", LinearLayout.class);
    target.tv_go_msg = Utils.findRequiredViewAsType(source, R.id.tv_go_msg, "field 'tv_go_msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.re_login_out, "field 'reLoginOut' and method 'lick'");
    // re_login_out is cast to Button, unlike the RelativeLayout rows, so the layout must declare
    // it as a Button or a subclass of it.
    target.reLoginOut = Utils.castView(view, R.id.re_login_out, "field 'reLoginOut'", Button.class);
    viewLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_theme, "field 'reTheme' and method 'lick'");
    target.reTheme = Utils.castView(view, R.id.re_theme, "field 'reTheme'", RelativeLayout.class);
    viewTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    // tvCurVersion and tvUpdateDot are display-only; tvUpdateDot is bound as an ImageView.
    target.tvCurVersion = Utils.findRequiredViewAsType(source, R.id.tv_cur_version, "field 'tvCurVersion'", TextView.class);
    target.tvUpdateDot = Utils.findRequiredViewAsType(source, R.id.tv_update_dot, "field 'tvUpdateDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.re_update, "field 'reUpdate' and method 'lick'");
    target.reUpdate = Utils.castView(view, R.id.re_update, "field 'reUpdate'", RelativeLayout.class);
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    // re_account has no activity field, so viewAccount is the only reference unbind has for
    // clearing its listener.
    view = Utils.findRequiredView(source, R.id.re_account, "method 'lick'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
  }

  /**
   * Clears the 23 activity fields, then detaches and drops each of the 10 stored views. Setting
   * target to null last is what makes a repeated call fail the check below.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.re_opinion = null;
    target.re_help = null;
    target.re_cache = null;
    target.re_xiaoyu = null;
    target.reUserProSet = null;
    target.tv_num = null;
    target.re_account_msg = null;
    target.re_equipment_msg = null;
    target.re_lock_msg = null;
    target.re_go_msg = null;
    target.sw_1account_msg = null;
    target.sw_equipment_msg = null;
    target.sw_lock_msg = null;
    target.tv_1account_msg = null;
    target.tv_equipment_msg = null;
    target.tv_lock_msg = null;
    target.ly_prompt_msg = null;
    target.tv_go_msg = null;
    target.reLoginOut = null;
    target.reTheme = null;
    target.tvCurVersion = null;
    target.tvUpdateDot = null;
    target.reUpdate = null;

    // Removing each listener drops the anonymous class that holds target, so the views no longer
    // keep the activity reachable.
    viewOpinion.setOnClickListener(null);
    viewOpinion = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewCache.setOnClickListener(null);
    viewCache = null;
    viewXiaoyu.setOnClickListener(null);
    viewXiaoyu = null;
    viewUserProSet.setOnClickListener(null);
    viewUserProSet = null;
    viewGoMsg.setOnClickListener(null);
    viewGoMsg = null;
    viewLoginOut.setOnClickListener(null);
    viewLoginOut = null;
    viewTheme.setOnClickListener(null);
    viewTheme = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;

    this.target = null;
  }
}
