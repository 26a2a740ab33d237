/*
 * Connects BatchAuthorizationDetailAC's view fields to the views in its layout and routes clicks
 * on the back button and the delete text to its onViewClicked. The constructor looks up every view
 * by id in source and assigns it to the matching field, failing if a required view is missing or
 * has the wrong type. unbind reverses all of this. The two clickable views are also kept in
 * private fields so their listeners can be removed later.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class BatchAuthorizationDetailAC_ViewBinding<T extends BatchAuthorizationDetailAC> implements Unbinder {
  /**
   * The activity whose fields are filled; it is nulled by unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  private View viewBack;

  private View viewDeleteBatch;

  public BatchAuthorizationDetailAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent from source; the
    // description string names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.bDetail_img_back, "field 'bDetailImgBack' and method 'onViewClicked'");
    target.bDetailImgBack = Utils.castView(view, R.id.bDetail_img_back, "field 'bDetailImgBack'", ImageButton.class);
    viewBack = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bDetailTitlebar = Utils.findRequiredViewAsType(source, R.id.bDetail_titlebar, "field 'bDetailTitlebar'", TextView.class);
    target.batchDetailName = Utils.findRequiredViewAsType(source, R.id.batch_detail_name, "field 'batchDetailName'", TextView.class);
    target.batchDetailDate = Utils.findRequiredViewAsType(source, R.id.batch_detail_date, "field 'batchDetailDate'", TextView.class);
    target.batchDetailMember = Utils.findRequiredViewAsType(source, R.id.batch_detail_member, "field 'batchDetailMember'", TextView.class);
    target.batchDetailDevice = Utils.findRequiredViewAsType(source, R.id.batch_detail_device, "field 'batchDetailDevice'", TextView.class);
    target.batchDetailPer = Utils.findRequiredViewAsType(source, R.id.batch_detail_per, "field 'batchDetailPer'", TextView.class);
    target.batchDetailLimit = Utils.findRequiredViewAsType(source, R.id.batch_detail_limit, "field 'batchDetailLimit'", TextView.class);
    target.batchDetailLimitStart = Utils.findRequiredViewAsType(source, R.id.batch_detail_limit_start, "field 'batchDetailLimitStart'", TextView.class);
    target.batchDetailLimitEnd = Utils.findRequiredViewAsType(source, R.id.batch_detail_limit_end, "field 'batchDetailLimitEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_batch, "field 'tvDeleteBatch' and method 'onViewClicked'");
    target.tvDeleteBatch = Utils.castView(view, R.id.tv_delete_batch, "field 'tvDeleteBatch'", TextView.class);
    viewDeleteBatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bDetailImgBack = null;
    target.bDetailTitlebar = null;
    target.batchDetailName = null;
    target.batchDetailDate = null;
    target.batchDetailMember = null;
    target.batchDetailDevice = null;
    target.batchDetailPer = null;
    target.batchDetailLimit = null;
    target.batchDetailLimitStart = null;
    target.batchDetailLimitEnd = null;
    target.tvDeleteBatch = null;

    // Listeners are removed so the views stop calling into the released activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDeleteBatch.setOnClickListener(null);
    viewDeleteBatch = null;

    this.target = null;
  }
}
