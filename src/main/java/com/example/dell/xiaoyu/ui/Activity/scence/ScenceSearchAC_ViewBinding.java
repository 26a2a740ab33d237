/*
 * Binds the scene-search screen's views to fields of the given target and sends clicks on its back
 * and search views to the target's onViewClicked. The constructor looks up each view by id in the
 * source view and stores it in the target. unbind undoes the binding and may be called only once:
 * it clears the target reference and throws on a second call.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScenceSearchAC_ViewBinding<T extends ScenceSearchAC> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on the back view.
   */
  private View backView;

  private View searchButtonView;

  public ScenceSearchAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the source has no view with this id, and the description
    // string names the field in that error.
    view = Utils.findRequiredView(source, R.id.scence_search_back, "field 'scenceSearchBack' and method 'onViewClicked'");
    target.scenceSearchBack = Utils.castView(view, R.id.scence_search_back, "field 'scenceSearchBack'", ImageButton.class);
    backView = view;
    // Both clickable views share target.onViewClicked, which receives the clicked view and must
    // tell the two apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.scence_search_searchView, "field 'searchView'", SearchView.class);
    target.searchTag = Utils.findRequiredViewAsType(source, R.id.scence_search_tag, "field 'searchTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scence_search_search, "field 'scenceSearchSearch' and method 'onViewClicked'");
    target.scenceSearchSearch = Utils.castView(view, R.id.scence_search_search, "field 'scenceSearchSearch'", RelativeLayout.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.scence_search_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.scenceSearchNoResultTv = Utils.findRequiredViewAsType(source, R.id.scence_search_no_result_tv, "field 'scenceSearchNoResultTv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scenceSearchBack = null;
    target.searchView = null;
    target.searchTag = null;
    target.scenceSearchSearch = null;
    target.recyclerView = null;
    target.scenceSearchNoResultTv = null;

    // The listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that capture the target.
    backView.setOnClickListener(null);
    backView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;

    this.target = null;
  }
}
