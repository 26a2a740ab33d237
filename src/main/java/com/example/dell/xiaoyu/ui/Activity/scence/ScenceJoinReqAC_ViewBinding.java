/*
 * Binds ScenceJoinReqAC's seven views to its fields and sends clicks on the back button and the
 * submit button to onViewClicked. Only those two views get listeners and are kept for unbind; the
 * two edit texts and the name, code and icon views are only found and cast. unbind nulls all seven
 * fields, removes both listeners and clears the target, and a second call throws
 * IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.CircleImageView;

public class ScenceJoinReqAC_ViewBinding<T extends ScenceJoinReqAC> implements Unbinder {
  /**
   * Nulled by unbind, which treats a null here as bindings already cleared.
   */
  protected T target;

  private View scenceReqBackView;

  private View btnScencePostView;

  public ScenceJoinReqAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scence_req_back, "field 'scenceReqBack' and method 'onViewClicked'");
    target.scenceReqBack = Utils.castView(view, R.id.scence_req_back, "field 'scenceReqBack'", ImageButton.class);
    scenceReqBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These are required lookups, so a missing id or a view of another class fails here, when the
    // binding is built, rather than later in the activity.
    target.edReqName = Utils.findRequiredViewAsType(source, R.id.ed_req_name, "field 'edReqName'", EditText.class);
    target.edReqMark = Utils.findRequiredViewAsType(source, R.id.ed_req_mark, "field 'edReqMark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_scence_post, "field 'btnScencePost' and method 'onViewClicked'");
    target.btnScencePost = Utils.castView(view, R.id.btn_scence_post, "field 'btnScencePost'", Button.class);
    btnScencePostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scenceReqName = Utils.findRequiredViewAsType(source, R.id.scence_req_name, "field 'scenceReqName'", TextView.class);
    target.scenceReqCode = Utils.findRequiredViewAsType(source, R.id.scence_req_code, "field 'scenceReqCode'", TextView.class);
    // The icon view must be declared in the layout as the app's CircleImageView for this cast to
    // pass.
    target.scenceReqIcon = Utils.findRequiredViewAsType(source, R.id.scence_req_icon, "field 'scenceReqIcon'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scenceReqBack = null;
    target.edReqName = null;
    target.edReqMark = null;
    target.btnScencePost = null;
    target.scenceReqName = null;
    target.scenceReqCode = null;
    target.scenceReqIcon = null;

    // Removing the two listeners before dropping the views stops further clicks from reaching the
    // activity after unbind.
    scenceReqBackView.setOnClickListener(null);
    scenceReqBackView = null;
    btnScencePostView.setOnClickListener(null);
    btnScencePostView = null;

    this.target = null;
  }
}
