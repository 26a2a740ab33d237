/*
 * Binds the views of a department user selection screen into the target activity's fields and
 * sends clicks on six of those views to target.onViewClicked. The constructor looks up every view
 * by id, casts it where needed and attaches a listener. It keeps each clickable view in a private
 * field so that unbind can later detach its listener. unbind clears every bound field, removes the
 * listeners and then nulls target, so it can run only once after construction.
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

/**
 * The type parameter lets the same binding serve DepartmentUserSelectAC or a subclass, and each
 * bound field is written directly on that instance.
 */
public class DepartmentUserSelectAC_ViewBinding<T extends DepartmentUserSelectAC> implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses a null value here to detect that the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Each of these View fields holds a view that has a click listener, so unbind can still reach
   * the view after the target's own field has been nulled.
   */
  private View backView;

  private View searchLayoutView;

  private View titleView;

  private View selectNum2View;

  private View okButtonView;

  private View addView;

  public DepartmentUserSelectAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source layout, and the description
    // string names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.user_department_select_back, "field 'userDepartmentSelectBack' and method 'onViewClicked'");
    target.userDepartmentSelectBack = Utils.castView(view, R.id.user_department_select_back, "field 'userDepartmentSelectBack'", ImageButton.class);
    backView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_department_select_search, "field 'userDepartmentSelectSearch' and method 'onViewClicked'");
    target.userDepartmentSelectSearch = Utils.castView(view, R.id.user_department_select_search, "field 'userDepartmentSelectSearch'", RelativeLayout.class);
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_department_select_title, "field 'userDepartmentSelectTitle' and method 'onViewClicked'");
    target.userDepartmentSelectTitle = Utils.castView(view, R.id.user_department_select_title, "field 'userDepartmentSelectTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, so no View field is kept for it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.user_department_select_recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_user_department_select_ok, "field 'btnUserDepartmentSelectOk' and method 'onViewClicked'");
    target.btnUserDepartmentSelectOk = Utils.castView(view, R.id.btn_user_department_select_ok, "field 'btnUserDepartmentSelectOk'", Button.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userDepartmentSelectNullFa = Utils.findRequiredViewAsType(source, R.id.user_department_select_null_fa, "field 'userDepartmentSelectNullFa'", LinearLayout.class);
    target.userDepartmentSelectNum = Utils.findRequiredViewAsType(source, R.id.user_department_select_num, "field 'userDepartmentSelectNum'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.user_department_select_searchView, "field 'searchView'", SearchView.class);
    target.userDepartmentTitle = Utils.findRequiredViewAsType(source, R.id.user_department_title, "field 'userDepartmentTitle'", TextView.class);
    target.noResultKey = Utils.findRequiredViewAsType(source, R.id.department_search_no_result_key, "field 'noResultKey'", TextView.class);
    target.noResultTv = Utils.findRequiredViewAsType(source, R.id.department_search_no_result_tv, "field 'noResultTv'", LinearLayout.class);
    target.searchTag = Utils.findRequiredViewAsType(source, R.id.user_department_search_tag, "field 'searchTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_must_select_num2, "field 'userFamilySelectNum2' and method 'onViewClicked'");
    target.userFamilySelectNum2 = Utils.castView(view, R.id.user_must_select_num2, "field 'userFamilySelectNum2'", TextView.class);
    selectNum2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.departmentTitleLl = Utils.findRequiredViewAsType(source, R.id.department_title_ll, "field 'departmentTitleLl'", LinearLayout.class);
    // Bound as a plain View with no cast, so the target field's type must accept View.
    target.departmentTitleLl2 = Utils.findRequiredView(source, R.id.department_title_ll2, "field 'departmentTitleLl2'");
    // This view gets a click handler but no target field, so addView is the only reference held to
    // it.
    view = Utils.findRequiredView(source, R.id.user_department_add, "method 'onViewClicked'");
    addView = view;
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
    // A second call fails here instead of dereferencing the views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userDepartmentSelectBack = null;
    target.userDepartmentSelectSearch = null;
    target.userDepartmentSelectTitle = null;
    target.recyclerView = null;
    target.btnUserDepartmentSelectOk = null;
    target.userDepartmentSelectNullFa = null;
    target.userDepartmentSelectNum = null;
    target.searchView = null;
    target.userDepartmentTitle = null;
    target.noResultKey = null;
    target.noResultTv = null;
    target.searchTag = null;
    target.userFamilySelectNum2 = null;
    target.departmentTitleLl = null;
    target.departmentTitleLl2 = null;

    // Each anonymous listener captured target, so removing it stops the views from keeping the
    // activity reachable.
    backView.setOnClickListener(null);
    backView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    selectNum2View.setOnClickListener(null);
    selectNum2View = null;
    addView.setOnClickListener(null);
    addView = null;

    // Nulling target last marks the binding as cleared for the check above.
    this.target = null;
  }
}
