/*
 * Binds ScenceJoinAC's back button and three option rows to its fields and sends a click on any of
 * them to the activity's onViewClicked. Each of the four views is found by id, cast to its field
 * type and stored on the target. The view itself is also kept so that unbind can detach its
 * listener. unbind clears the four fields, removes the four listeners and nulls the target; a
 * second call throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScenceJoinAC_ViewBinding<T extends ScenceJoinAC> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  protected T target;

  private View scenceJoinBackView;

  private View llScenceJoinSearchView;

  private View llScenceJoinVcodeView;

  private View llScenceJoinCodeView;

  public ScenceJoinAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description text names both the field and the method this view serves, and it is used to
    // describe the view if the required lookup fails.
    view = Utils.findRequiredView(source, R.id.scence_join_back, "field 'scenceJoinBack' and method 'onViewClicked'");
    target.scenceJoinBack = Utils.castView(view, R.id.scence_join_back, "field 'scenceJoinBack'", ImageButton.class);
    scenceJoinBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same steps as for the back button; all four listeners call the one onViewClicked, which
    // switches on the view id.
    view = Utils.findRequiredView(source, R.id.ll_scence_join_search, "field 'llScenceJoinSearch' and method 'onViewClicked'");
    target.llScenceJoinSearch = Utils.castView(view, R.id.ll_scence_join_search, "field 'llScenceJoinSearch'", LinearLayout.class);
    llScenceJoinSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scence_join_vcode, "field 'llScenceJoinVcode' and method 'onViewClicked'");
    target.llScenceJoinVcode = Utils.castView(view, R.id.ll_scence_join_vcode, "field 'llScenceJoinVcode'", LinearLayout.class);
    llScenceJoinVcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scence_join_code, "field 'llScenceJoinCode' and method 'onViewClicked'");
    target.llScenceJoinCode = Utils.castView(view, R.id.ll_scence_join_code, "field 'llScenceJoinCode'", LinearLayout.class);
    llScenceJoinCodeView = view;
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

    target.scenceJoinBack = null;
    target.llScenceJoinSearch = null;
    target.llScenceJoinVcode = null;
    target.llScenceJoinCode = null;

    // Listeners are removed before the view references are dropped, so these views no longer call
    // into the activity after unbind.
    scenceJoinBackView.setOnClickListener(null);
    scenceJoinBackView = null;
    llScenceJoinSearchView.setOnClickListener(null);
    llScenceJoinSearchView = null;
    llScenceJoinVcodeView.setOnClickListener(null);
    llScenceJoinVcodeView = null;
    llScenceJoinCodeView.setOnClickListener(null);
    llScenceJoinCodeView = null;

    this.target = null;
  }
}
