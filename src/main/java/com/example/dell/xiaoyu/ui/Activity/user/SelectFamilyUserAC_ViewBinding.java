/*
 * Binds SelectFamilyUserAC's fields to views found under a root view. Clicks on five of them (the
 * add text, the second count text, the OK button, the search area and the back button) go to the
 * single onViewClicked method, which receives the clicked view. The constructor keeps a separate
 * reference to each clickable view. unbind nulls all fourteen target fields, detaches the five
 * listeners through those references and clears target, so calling unbind a second time throws
 * IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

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

public class SelectFamilyUserAC_ViewBinding<T extends SelectFamilyUserAC> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value means the binding has
   * already been cleared.
   */
  protected T target;

  /**
   * These five View fields keep the clickable views apart from the target's typed fields, so
   * unbind can still reach them to remove listeners after the typed fields are nulled.
   */
  private View userFamilyAddView;

  private View userFamilySelectNum2View;

  private View btnOkView;

  private View userFamilySearchView;

  private View userFamilyBackView;

  /**
   * Every lookup is a required one, so a layout missing any of these ids throws during binding,
   * with the field description in the message.
   */
  public SelectFamilyUserAC_ViewBinding(final T target, View view) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.user_family_select_recyclerView, "field 'recyclerView'", RecyclerView.class);

    target.userFamilySelectNullFa = Utils.findRequiredViewAsType(view, R.id.user_family_select_null_fa, "field 'userFamilySelectNullFa'", LinearLayout.class);

    // Clickable views are fetched untyped first and then cast, so the untyped reference can be
    // stored for unbind. Views that only fill fields use findRequiredViewAsType.
    View view1 = Utils.findRequiredView(view, R.id.user_family_add, "field 'userFamilyAdd' and method 'onViewClicked'");
    target.userFamilyAdd = Utils.castView(view1, R.id.user_family_add, "field 'userFamilyAdd'", TextView.class);
    userFamilyAddView = view1;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    target.userFamilySelectNum = Utils.findRequiredViewAsType(view, R.id.user_family_select_num, "field 'userFamilySelectNum'", TextView.class);

    // Unlike userFamilySelectNum above, which is only bound to a field, this count text also
    // forwards clicks.
    View view2 = Utils.findRequiredView(view, R.id.user_family_select_num2, "field 'userFamilySelectNum2' and method 'onViewClicked'");
    target.userFamilySelectNum2 = Utils.castView(view2, R.id.user_family_select_num2, "field 'userFamilySelectNum2'", TextView.class);
    userFamilySelectNum2View = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    View view3 = Utils.findRequiredView(view, R.id.btn_user_family_select_ok, "field 'btnUserFamilySelectOk' and method 'onViewClicked'");
    target.btnUserFamilySelectOk = Utils.castView(view3, R.id.btn_user_family_select_ok, "field 'btnUserFamilySelectOk'", Button.class);
    btnOkView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    target.searchView = Utils.findRequiredViewAsType(view, R.id.user_family_select_searchView, "field 'searchView'", SearchView.class);
    target.searchTag = Utils.findRequiredViewAsType(view, R.id.user_family_search_tag, "field 'searchTag'", TextView.class);
    target.noResultKey = Utils.findRequiredViewAsType(view, R.id.family_search_no_result_key, "field 'noResultKey'", TextView.class);
    // Bound as a LinearLayout; the cast checks the type and throws if the layout element is of
    // another class.
    target.noResultTv = Utils.findRequiredViewAsType(view, R.id.family_search_no_result_tv, "field 'noResultTv'", LinearLayout.class);

    View view4 = Utils.findRequiredView(view, R.id.user_family_select_search, "field 'userFamilySelectSearch' and method 'onViewClicked'");
    target.userFamilySelectSearch = Utils.castView(view4, R.id.user_family_select_search, "field 'userFamilySelectSearch'", RelativeLayout.class);
    userFamilySearchView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    View view5 = Utils.findRequiredView(view, R.id.user_family_select_back, "field 'userFamilySelectBack' and method 'onViewClicked'");
    target.userFamilySelectBack = Utils.castView(view5, R.id.user_family_select_back, "field 'userFamilySelectBack'", ImageButton.class);
    userFamilyBackView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    target.userFamilyTitle = Utils.findRequiredViewAsType(view, R.id.user_family_title, "field 'userFamilyTitle'", TextView.class);
    target.userFamilyTag = Utils.findRequiredViewAsType(view, R.id.user_family_select_tag, "field 'userFamilyTag'", TextView.class);

  }

  @Override
  public void unbind() {
    // Copies target into a local, so the null check and the field clearing work on the same
    // reference.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }


    target.recyclerView = null;

    target.userFamilySelectNullFa = null;

    target.userFamilyAdd = null;

    target.userFamilySelectNum = null;

    target.userFamilySelectNum2 = null;

    target.btnUserFamilySelectOk = null;

    target.searchView = null;

    target.searchTag = null;

    target.noResultKey = null;

    target.noResultTv = null;

    target.userFamilySelectSearch = null;

    target.userFamilySelectBack = null;

    target.userFamilyTitle = null;

    target.userFamilyTag = null;

    // The listeners are removed after the fields are cleared, and each saved reference is nulled
    // right after its listener is detached.
    userFamilyAddView.setOnClickListener(null);
    userFamilyAddView = null;

    userFamilySelectNum2View.setOnClickListener(null);
    userFamilySelectNum2View = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;

    userFamilySearchView.setOnClickListener(null);
    userFamilySearchView = null;

    userFamilyBackView.setOnClickListener(null);
    userFamilyBackView = null;

    // Clearing target last is what makes any later call to unbind throw.
    this.target = null;
  }
}
