/*
 * Connects OrganizationStructureSelectAC's listView and confirm fields to their layout views and
 * sends clicks on the confirm and back views to onViewClicked. The constructor looks each view up
 * in source and keeps the clickable ones, so that unbind can remove their listeners and clear
 * every field it set. unbind may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class OrganizationStructureSelectAC_ViewBinding<T extends OrganizationStructureSelectAC> implements Unbinder {
  protected T target;

  private View confirmView;

  private View backView;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type, and the
   * quoted string names the field in that error.
   */
  public OrganizationStructureSelectAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.organization_struct_select_recyclerView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.organization_struct_select_confirm, "field 'confirm' and method 'onViewClicked'");
    target.confirm = Utils.castView(view, R.id.organization_struct_select_confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on confirm
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.organization_struct_select_back, "method 'onViewClicked'");
    backView = view;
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
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
