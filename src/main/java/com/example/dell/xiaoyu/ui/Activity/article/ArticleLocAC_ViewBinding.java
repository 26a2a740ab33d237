/*
 * Binds the location screen's back, add, update, cancel and delete controls, its list and its
 * delete bar from an inflated layout into the fields of an ArticleLocAC. Every clickable control
 * gets a debounced listener that calls the activity's single onViewClicked. unbind nulls the
 * target's fields, detaches the listeners through the views kept here and clears target, so a
 * second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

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

public class ArticleLocAC_ViewBinding<T extends ArticleLocAC> implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on that.
   */
  protected T target;

  /**
   * Clickable views are kept apart from the target's fields so unbind can still reach them after
   * those fields are nulled.
   */
  private View viewArticleLocBack;

  private View viewArticleLocAdd;

  private View viewArticleLocUpdate;

  private View viewArticleLocCancel;

  private View viewArticleLocDelete;

  /**
   * source must contain every id below with the matching widget type, or the lookup throws an
   * exception naming the field.
   */
  public ArticleLocAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.article_loc_back, "field 'articleLocBack' and method 'onViewClicked'");
    target.articleLocBack = Utils.castView(view, R.id.article_loc_back, "field 'articleLocBack'", ImageButton.class);
    viewArticleLocBack = view;
    // All five listeners call the same onViewClicked, which tells the controls apart by id; clicks
    // on any debounced view are ignored until a reset posted to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_loc_add, "field 'articleLocAdd' and method 'onViewClicked'");
    target.articleLocAdd = Utils.castView(view, R.id.article_loc_add, "field 'articleLocAdd'", ImageView.class);
    viewArticleLocAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_loc_update, "field 'articleLocUpdate' and method 'onViewClicked'");
    target.articleLocUpdate = Utils.castView(view, R.id.article_loc_update, "field 'articleLocUpdate'", ImageView.class);
    viewArticleLocUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_loc_cancel, "field 'articleLocCancel' and method 'onViewClicked'");
    target.articleLocCancel = Utils.castView(view, R.id.article_loc_cancel, "field 'articleLocCancel'", TextView.class);
    viewArticleLocCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The list and the delete bar get no listener; list taps reach the activity through its
    // adapter.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.article_loc_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.article_loc_delete, "field 'articleLocDelete' and method 'onViewClicked'");
    target.articleLocDelete = Utils.castView(view, R.id.article_loc_delete, "field 'articleLocDelete'", TextView.class);
    viewArticleLocDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.articleLocLL = Utils.findRequiredViewAsType(source, R.id.article_loc_ll, "field 'articleLocLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.articleLocBack = null;
    target.articleLocAdd = null;
    target.articleLocUpdate = null;
    target.articleLocCancel = null;
    target.recyclerView = null;
    target.articleLocDelete = null;
    target.articleLocLL = null;

    // Listeners come off through the kept references, because the target's fields were nulled
    // above.
    viewArticleLocBack.setOnClickListener(null);
    viewArticleLocBack = null;
    viewArticleLocAdd.setOnClickListener(null);
    viewArticleLocAdd = null;
    viewArticleLocUpdate.setOnClickListener(null);
    viewArticleLocUpdate = null;
    viewArticleLocCancel.setOnClickListener(null);
    viewArticleLocCancel = null;
    viewArticleLocDelete.setOnClickListener(null);
    viewArticleLocDelete = null;

    this.target = null;
  }
}
