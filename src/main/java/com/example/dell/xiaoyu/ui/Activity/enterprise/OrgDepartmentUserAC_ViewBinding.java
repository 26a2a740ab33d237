/*
 * Binds the department-member screen's views to fields on an OrgDepartmentUserAC and sends clicks
 * on four of them to its onViewClicked. The constructor looks up each view by id in the source
 * view, casts it to the declared widget type and stores it on the target. It keeps the four
 * clickable views so that unbind can detach their listeners. unbind must come after the
 * constructor and only once: it nulls every bound field, removes the listeners and clears the
 * target.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class OrgDepartmentUserAC_ViewBinding<T extends OrgDepartmentUserAC> implements Unbinder {
  /**
   * Holds the bound object until unbind; null afterwards is how a second unbind call is detected.
   */
  protected T target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners; the other bound
   * views need no separate reference.
   */
  private View viewSelectBack;

  private View viewInvite;

  private View viewAdd;

  private View viewSearch;

  public OrgDepartmentUserAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that names the description string when the
    // id is absent from the source layout, so a layout missing any of these ids fails at bind time
    // rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.user_department_select_back, "field 'userDepartmentSelectBack' and method 'onViewClicked'");
    target.userDepartmentSelectBack = Utils.castView(view, R.id.user_department_select_back, "field 'userDepartmentSelectBack'", ImageButton.class);
    viewSelectBack = view;
    // DebouncingOnClickListener ignores a second click that arrives in quick succession, so a
    // double tap on back, invite, add or search reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four clickable views share one handler, so onViewClicked has to tell them apart by
        // the id of the view it receives.
        target.onViewClicked(v);
      }
    });
    target.userDepartmentTitle = Utils.findRequiredViewAsType(source, R.id.user_department_title, "field 'userDepartmentTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.org_department_search_view, "field 'searchView'", SearchView.class);
    target.searchTag = Utils.findRequiredViewAsType(source, R.id.org_department_search_tag, "field 'searchTag'", TextView.class);
    target.orgDepartmentTitle = Utils.findRequiredViewAsType(source, R.id.org_department_title, "field 'orgDepartmentTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.org_department_recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.org_department_invite, "field 'orgDepartmentInvite' and method 'onViewClicked'");
    target.orgDepartmentInvite = Utils.castView(view, R.id.org_department_invite, "field 'orgDepartmentInvite'", Button.class);
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.orgDepartmentNullFa = Utils.findRequiredViewAsType(source, R.id.org_department_null_fa, "field 'orgDepartmentNullFa'", LinearLayout.class);
    target.recyclerViewRl = Utils.findRequiredViewAsType(source, R.id.org_department_recyclerView_rl, "field 'recyclerViewRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.user_department_add, "field 'userDepartmentTitleAdd' and method 'onViewClicked'");
    target.userDepartmentTitleAdd = Utils.castView(view, R.id.user_department_add, "field 'userDepartmentTitleAdd'", TextView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.orgDepartmentNoResult = Utils.findRequiredViewAsType(source, R.id.org_department_no_result_tv, "field 'orgDepartmentNoResult'", LinearLayout.class);
    target.noResultKey = Utils.findRequiredViewAsType(source, R.id.org_department_search_no_result_key, "field 'noResultKey'", TextView.class);
    // The search entry is bound for clicks only and gets no field on the target, so unbind has no
    // target field to clear for it.
    view = Utils.findRequiredView(source, R.id.org_department_search, "method 'onViewClicked'");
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
    // A second unbind call fails here, before any listener is touched, because the first call set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userDepartmentSelectBack = null;
    target.userDepartmentTitle = null;
    target.searchView = null;
    target.searchTag = null;
    target.orgDepartmentTitle = null;
    target.recyclerView = null;
    target.orgDepartmentInvite = null;
    target.orgDepartmentNullFa = null;
    target.recyclerViewRl = null;
    target.userDepartmentTitleAdd = null;
    target.orgDepartmentNoResult = null;
    target.noResultKey = null;

    // Removing each listener drops the anonymous class's reference to the target, so the views no
    // longer keep the screen alive through it.
    viewSelectBack.setOnClickListener(null);
    viewSelectBack = null;
    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    this.target = null;
  }
}
