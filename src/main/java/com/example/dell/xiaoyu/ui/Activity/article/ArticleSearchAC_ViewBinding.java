/*
 * ButterKnife view binding for ArticleSearchAC. The constructor looks up every bound view in
 * source and assigns it to the activity's fields. The back button and the search container also
 * get a click listener that forwards to onViewClicked. Those two views are kept in backView and
 * listSearchView so that unbind can detach their listeners. unbind then nulls every field, so it
 * may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ArticleSearchAC_ViewBinding<T extends ArticleSearchAC> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View backView;

  private View listSearchView;

  public ArticleSearchAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the layout has no view with this id.
    // castView then checks that the view is an ImageButton.
    view = Utils.findRequiredView(source, R.id.article_search_back, "field 'articleSearchBack' and method 'onViewClicked'");
    target.articleSearchBack = Utils.castView(view, R.id.article_search_back, "field 'articleSearchBack'", ImageButton.class);
    backView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before it is re-enabled on the
    // main thread after the previous click. This keeps a double tap from calling onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.article_list_searchView, "field 'searchView'", SearchView.class);
    target.searchTag = Utils.findRequiredViewAsType(source, R.id.article_list_tag, "field 'searchTag'", TextView.class);
    // This container shares onViewClicked with the back button, and that method switches on the
    // view id.
    view = Utils.findRequiredView(source, R.id.article_list_search, "field 'articleListSearch' and method 'onViewClicked'");
    target.articleListSearch = Utils.castView(view, R.id.article_list_search, "field 'articleListSearch'", RelativeLayout.class);
    listSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.article_search_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.articleSearchNoResultKey = Utils.findRequiredViewAsType(source, R.id.article_search_no_result_key, "field 'articleSearchNoResultKey'", TextView.class);
    target.articleSearchNoResultTv = Utils.findRequiredViewAsType(source, R.id.article_search_no_result_tv, "field 'articleSearchNoResultTv'", LinearLayout.class);
    target.searchRbNum = Utils.findRequiredViewAsType(source, R.id.search_rb_num, "field 'searchRbNum'", CheckBox.class);
    target.searchRbDate = Utils.findRequiredViewAsType(source, R.id.search_rb_date, "field 'searchRbDate'", CheckBox.class);
    target.articleSearchNullFa = Utils.findRequiredViewAsType(source, R.id.article_search_null_fa, "field 'articleSearchNullFa'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call, since the first call nulls target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.articleSearchBack = null;
    target.searchView = null;
    target.searchTag = null;
    target.articleListSearch = null;
    target.recyclerView = null;
    target.articleSearchNoResultKey = null;
    target.articleSearchNoResultTv = null;
    target.searchRbNum = null;
    target.searchRbDate = null;
    target.articleSearchNullFa = null;

    // The listeners are removed before the references are dropped, so these views no longer call
    // into the activity.
    backView.setOnClickListener(null);
    backView = null;
    listSearchView.setOnClickListener(null);
    listSearchView = null;

    this.target = null;
  }
}
