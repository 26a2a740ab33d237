/*
 * Connects ArticleTypeAC's annotated view fields and its onViewClicked handler to the views under
 * a given root. The constructor looks up each required id, casts the view to the field's type and
 * stores it on the target. Each of the five clickable views also gets a listener that forwards to
 * onViewClicked. unbind nulls the target's fields, detaches those listeners and clears the target,
 * so the binding can be used only once.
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

/**
 * Binds ArticleTypeAC's views and click handlers. Each clickable view is kept so unbind() can detach
 * its listener.
 */
public class ArticleTypeAC_ViewBinding<T extends ArticleTypeAC> implements Unbinder {
  protected T target;

  private View articleTypeBackView;
  private View articleTypeDeleteView;
  private View articleTypeAddView;
  private View articleTypeUpdateView;
  private View articleTypeCancelView;

  /**
   * findRequiredView and findRequiredViewAsType fail with the given description when an id is
   * missing, so the layout must contain all seven ids.
   */
  public ArticleTypeAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.article_type_back, "field 'articleTypeBack' and method 'onViewClicked'");
    target.articleTypeBack = Utils.castView(view, R.id.article_type_back, "field 'articleTypeBack'", ImageButton.class);
    articleTypeBackView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before forwarding the view,
    // and onViewClicked tells the controls apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The list and the delete bar take no clicks, so only their fields are set and no view is kept
    // for unbind.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.article_type_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.article_type_delete, "field 'articleAddPost' and method 'onViewClicked'");
    target.articleAddPost = Utils.castView(view, R.id.article_type_delete, "field 'articleAddPost'", TextView.class);
    articleTypeDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_type_add, "field 'articleTypeAdd' and method 'onViewClicked'");
    target.articleTypeAdd = Utils.castView(view, R.id.article_type_add, "field 'articleTypeAdd'", ImageView.class);
    articleTypeAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_type_update, "field 'articleTypeUpdate' and method 'onViewClicked'");
    target.articleTypeUpdate = Utils.castView(view, R.id.article_type_update, "field 'articleTypeUpdate'", ImageView.class);
    articleTypeUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_type_cancel, "field 'articleTypeCancel' and method 'onViewClicked'");
    target.articleTypeCancel = Utils.castView(view, R.id.article_type_cancel, "field 'articleTypeCancel'", TextView.class);
    articleTypeCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.articleDelLL = Utils.findRequiredViewAsType(source, R.id.article_type_ll, "field 'articleDelLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because the first call cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, so the activity holds no views after unbinding.
    target.articleTypeBack = null;
    target.recyclerView = null;
    target.articleAddPost = null;
    target.articleTypeAdd = null;
    target.articleTypeUpdate = null;
    target.articleTypeCancel = null;
    target.articleDelLL = null;

    // Detaching the listeners stops late clicks from reaching onViewClicked after the activity's
    // view fields were cleared.
    articleTypeBackView.setOnClickListener(null);
    articleTypeBackView = null;
    articleTypeDeleteView.setOnClickListener(null);
    articleTypeDeleteView = null;
    articleTypeAddView.setOnClickListener(null);
    articleTypeAddView = null;
    articleTypeUpdateView.setOnClickListener(null);
    articleTypeUpdateView = null;
    articleTypeCancelView.setOnClickListener(null);
    articleTypeCancelView = null;

    this.target = null;
  }
}
