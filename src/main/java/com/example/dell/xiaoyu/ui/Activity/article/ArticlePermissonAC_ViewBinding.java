/*
 * ButterKnife view binding for ArticlePermissonAC. The constructor assigns the switch field and
 * sends back-button clicks to onViewClicked, and unbind clears both references.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ArticlePermissonAC_ViewBinding<T extends ArticlePermissonAC> implements Unbinder {
  protected T target;

  private View backView;

  public ArticlePermissonAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout has no such id or the view is not a Switch.
    target.swPermission = Utils.findRequiredViewAsType(source, R.id.sw_permission, "field 'swPermission'", Switch.class);
    view = Utils.findRequiredView(source, R.id.article_permision_back, "method 'onViewClicked'");
    backView = view;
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
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swPermission = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
