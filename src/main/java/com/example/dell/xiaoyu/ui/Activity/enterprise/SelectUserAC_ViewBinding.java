/*
 * Connects SelectUserAC's annotated fields and click handler to its layout. The constructor looks
 * up each required view by id, casts it and stores it in the target's fields. It also routes
 * clicks on img_back and tv_ok through DebouncingOnClickListener into lick. unbind clears those
 * fields and both listeners and drops the target, so a second call throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class SelectUserAC_ViewBinding<T extends SelectUserAC> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so unbind can remove the listeners set on them.
   */
  private View viewImgBack;

  private View viewTvOk;

  public SelectUserAC_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // The description string names the field and method that need this view, for the error raised
    // when it is absent.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'lick'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    this.viewImgBack = view;
    // A debounced listener keeps a rapid second tap from calling lick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'lick'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    this.viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TextView.class);
    target.recylerview = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recylerview'", RecyclerView.class);
    target.userNum = Utils.findRequiredViewAsType(source, R.id.user_num, "field 'userNum'", TextView.class);
    target.userAll = Utils.findRequiredViewAsType(source, R.id.user_all, "field 'userAll'", CheckBox.class);
    target.lockNullFa = Utils.findRequiredViewAsType(source, R.id.lock_null_fa, "field 'lockNullFa'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_back = null;
    target.tv_ok = null;
    target.titlebar = null;
    target.recylerview = null;
    target.userNum = null;
    target.userAll = null;
    target.lockNullFa = null;

    // Listeners are cleared before the references are dropped so the views no longer point back at
    // the activity.
    this.viewImgBack.setOnClickListener(null);
    this.viewImgBack = null;
    this.viewTvOk.setOnClickListener(null);
    this.viewTvOk = null;

    this.target = null;
  }
}
