/*
 * Finds the back button, the list and the save view of the company-size screen by id, stores them
 * in the target activity and routes both clicks to its onViewClicked handler. unbind clears those
 * fields, detaches both listeners and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScenceEnterpriseNumAC_ViewBinding<T extends ScenceEnterpriseNumAC> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener from the back view.
   */
  private View backView;

  private View saveView;

  public ScenceEnterpriseNumAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.enterprise_num_back, "field 'enterpriseNumBack' and method 'onViewClicked'");
    target.enterpriseNumBack = Utils.castView(view, R.id.enterprise_num_back, "field 'enterpriseNumBack'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The list is bound without a listener; row taps reach the activity through its adapter.
    target.recyclerviewNum = Utils.findRequiredViewAsType(source, R.id.recyclerview_num, "field 'recyclerviewNum'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.enterprise_num_save, "field 'enterpriseNumSave' and method 'onViewClicked'");
    target.enterpriseNumSave = Utils.castView(view, R.id.enterprise_num_save, "field 'enterpriseNumSave'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.enterpriseNumBack = null;
    target.recyclerviewNum = null;
    target.enterpriseNumSave = null;

    // Removing the listeners drops their captured reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
