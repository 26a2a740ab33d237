/*
 * Binds the department-tree screen's list, search box and search tag to fields on an
 * OrganizationStructureAC and sends clicks on the back, add, invite and search views to its
 * onViewClicked. The constructor fails at once if any required id is missing from the layout. The
 * clickable views are kept only for unbind, which must run once and afterwards clears the fields,
 * the listeners and the target.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class OrganizationStructureAC_ViewBinding<T extends OrganizationStructureAC> implements Unbinder {
  protected T target;

  private View viewBack;

  private View viewAdd;

  private View viewInvite;

  private View viewSearch;

  public OrganizationStructureAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.orgnization_recyclerView, "field 'listView'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.org_search_view, "field 'searchView'", SearchView.class);
    target.searchTag = Utils.findRequiredViewAsType(source, R.id.org_search_search_tag, "field 'searchTag'", TextView.class);
    // These four views are bound for clicks only and get no field on the target; the stored
    // references exist so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.img_orgnization_back, "method 'onViewClicked'");
    viewBack = view;
    // Each listener ignores a second click that arrives in quick succession, so a fast double tap
    // on add or invite starts the child screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.orgnization_add, "method 'onViewClicked'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.orgnization_invite, "method 'onViewClicked'");
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.structure_org_search, "method 'onViewClicked'");
    viewSearch = view;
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
    // The second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.searchView = null;
    target.searchTag = null;

    // Removing the listeners drops their references to the target, so the views stop holding the
    // activity after unbind.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    this.target = null;
  }
}
