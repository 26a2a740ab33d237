/*
 * Binds the views of ScenceEnterpriseTypeAC to its fields and sends clicks on the back button and
 * the right-hand type button to the activity's onViewClicked. The constructor finds each view by
 * id in the source view, casts it and stores it on the target. It also keeps the two clickable
 * views so that unbind can detach their listeners. unbind clears every target field, removes both
 * listeners and drops the target, and a second call throws IllegalStateException.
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

public class ScenceEnterpriseTypeAC_ViewBinding<T extends ScenceEnterpriseTypeAC> implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the listener set on this view.
   */
  private View scenceCjBackView;

  private View btnTypeRightView;

  public ScenceEnterpriseTypeAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scence_cj_back, "field 'scenceCjBack' and method 'onViewClicked'");
    target.scenceCjBack = Utils.castView(view, R.id.scence_cj_back, "field 'scenceCjBack'", ImageButton.class);
    scenceCjBackView = view;
    // Both clickable views share the one onViewClicked handler, which has to tell them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two recycler views get no click binding, so only their fields are set and no view is
    // kept for unbind.
    target.recyclerviewAll = Utils.findRequiredViewAsType(source, R.id.main_recyclerviewAll, "field 'recyclerviewAll'", RecyclerView.class);
    target.recyclerviewDetail = Utils.findRequiredViewAsType(source, R.id.main_recyclerviewDetail, "field 'recyclerviewDetail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_type_right, "field 'btnTypeRight' and method 'onViewClicked'");
    target.btnTypeRight = Utils.castView(view, R.id.btn_type_right, "field 'btnTypeRight'", TextView.class);
    btnTypeRightView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scenceCjBack = null;
    target.recyclerviewAll = null;
    target.recyclerviewDetail = null;
    target.btnTypeRight = null;

    scenceCjBackView.setOnClickListener(null);
    scenceCjBackView = null;
    btnTypeRightView.setOnClickListener(null);
    btnTypeRightView = null;

    this.target = null;
  }
}
