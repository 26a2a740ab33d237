/*
 * Binds the views of a FingerManager layout into its fields and sends clicks on the back button
 * and the add image to its onViewClicked, using ButterKnife helpers. The constructor looks up each
 * required view in source, casts it, and stores it on the target. unbind undoes all of this, and
 * it may run only once. The binding keeps a reference to the target until then.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class FingerManager_ViewBinding<T extends FingerManager> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener that was set on the back button.
   */
  private View imgBackView;

  private View ivAddView;

  public FingerManager_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.finger_img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.finger_img_back, "field 'imgBack'", ImageButton.class);
    imgBackView = view;
    // The debouncing listener drops rapid repeat taps. It passes the clicked view v, so the one
    // onViewClicked handler can serve both the back button and the add image.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.finger_titlebar, "field 'titlebar'", TextView.class);
    target.recylerview = Utils.findRequiredViewAsType(source, R.id.finger_recyclerView, "field 'recylerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.finger_iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.finger_iv_add, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.fingerNullFa = Utils.findRequiredViewAsType(source, R.id.finger_null_fa, "field 'fingerNullFa'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind must be called exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgBack = null;
    target.titlebar = null;
    target.recylerview = null;
    target.ivAdd = null;
    target.fingerNullFa = null;

    // Listeners are removed before the stored views are dropped, because each anonymous listener
    // captures the final target.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;

    this.target = null;
  }
}
