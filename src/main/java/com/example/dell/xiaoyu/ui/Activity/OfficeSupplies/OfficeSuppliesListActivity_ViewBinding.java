/*
 * Connects OfficeSuppliesListActivity to its layout: the constructor fills the activity's six view
 * fields and wires the back, search and apply buttons to onViewClicked. unbind reverses all of
 * this by clearing those fields and click listeners and dropping the activity reference. It must
 * be called at most once, because a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class OfficeSuppliesListActivity_ViewBinding<T extends OfficeSuppliesListActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View searchView;

  private View applyView;

  /**
   * Each view lookup throws if its id is missing from the source layout, so a layout change that
   * drops one of these ids fails right at binding time.
   */
  public OfficeSuppliesListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.suppliesList_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.suppliesList_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.reArticleType = Utils.findRequiredViewAsType(source, R.id.re_suppliesList_type, "field 'reArticleType'", RecyclerView.class);
    target.suppliesListApplyNum = Utils.findRequiredViewAsType(source, R.id.suppliesList_apply_num, "field 'suppliesListApplyNum'", TextView.class);
    target.authNullFa = Utils.findRequiredViewAsType(source, R.id.ly_null_suppliesList, "field 'authNullFa'", LinearLayout.class);
    target.suppliesTitle = Utils.findRequiredViewAsType(source, R.id.supplies_title, "field 'suppliesTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.suppliesList_back, "method 'onViewClicked'");
    backView = view;
    // DebouncingOnClickListener ignores a second click that arrives too soon after the first. All
    // three buttons share onViewClicked, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.suppliesList_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.suppliesList_apply, "method 'onViewClicked'");
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.recyclerView = null;
    target.reArticleType = null;
    target.suppliesListApplyNum = null;
    target.authNullFa = null;
    target.suppliesTitle = null;

    // The button references were kept only so their listeners can be removed here.
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    applyView.setOnClickListener(null);
    applyView = null;

    this.target = null;
  }
}
