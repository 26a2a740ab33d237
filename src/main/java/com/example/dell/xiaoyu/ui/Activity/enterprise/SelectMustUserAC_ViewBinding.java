/*
 * Connects SelectMustUserAC's fields to views found in the given layout and sends clicks on six of
 * them to the activity's onViewClicked, which tells them apart by view id. Clickable views are
 * looked up, cast to the field's declared type and also kept in a matching *View field; the other
 * views are looked up only to be assigned. unbind reverses the constructor: it clears every field
 * on the target, removes the six click listeners, then drops the target, so a second call throws
 * IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class SelectMustUserAC_ViewBinding<T extends SelectMustUserAC> implements Unbinder {
  protected T target;

  /**
   * Each of the six holder fields keeps a clickable view, so unbind can still detach its listener
   * after the target's field has been nulled.
   */
  private View imgUserMustBackView;

  private View userMustSearchView;

  private View btnMustOkView;

  private View userMustTagView;

  private View userMustAddView;

  private View userMustSelectNum2View;

  public SelectMustUserAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the string names the field and the method,
    // for use in that error message.
    view = Utils.findRequiredView(source, R.id.img_user_must_back, "field 'imgUserMustBack' and method 'onViewClicked'");
    target.imgUserMustBack = Utils.castView(view, R.id.img_user_must_back, "field 'imgUserMustBack'", ImageButton.class);
    imgUserMustBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // listView is only assigned and gets no click listener from this binding.
    target.listView = Utils.findRequiredViewAsType(source, R.id.user_must_recyclerView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.user_must_search, "field 'userMustSearch' and method 'onViewClicked'");
    target.userMustSearch = Utils.castView(view, R.id.user_must_search, "field 'userMustSearch'", RelativeLayout.class);
    userMustSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_must_ok, "field 'btnMustOk' and method 'onViewClicked'");
    target.btnMustOk = Utils.castView(view, R.id.btn_must_ok, "field 'btnMustOk'", Button.class);
    btnMustOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_must_tag, "field 'userMustTag' and method 'onViewClicked'");
    target.userMustTag = Utils.castView(view, R.id.user_must_tag, "field 'userMustTag'", TextView.class);
    userMustTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // userMustTitle, userMustSelectTag, searchView and searchTag are only assigned here and get no
    // listener.
    target.userMustTitle = Utils.findRequiredViewAsType(source, R.id.user_must_title, "field 'userMustTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_must_add, "field 'userMustAdd' and method 'onViewClicked'");
    target.userMustAdd = Utils.castView(view, R.id.user_must_add, "field 'userMustAdd'", TextView.class);
    userMustAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field assigned is userFamilySelectNum2, while the view and its holder use the
    // user_must_select_num2 id; unbind clears the same field name.
    view = Utils.findRequiredView(source, R.id.user_must_select_num2, "field 'userFamilySelectNum2' and method 'onViewClicked'");
    target.userFamilySelectNum2 = Utils.castView(view, R.id.user_must_select_num2, "field 'userFamilySelectNum2'", TextView.class);
    userMustSelectNum2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userMustSelectTag = Utils.findRequiredViewAsType(source, R.id.user_must_select_tag, "field 'userMustSelectTag'", TextView.class);
    // The field must be the support-library SearchView type imported here; a view of another type
    // makes the lookup throw.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.user_must_select_searchView, "field 'searchView'", SearchView.class);
    target.searchTag = Utils.findRequiredViewAsType(source, R.id.user_must_search_tag, "field 'searchTag'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails fast on a second call, since the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls each field the constructor set, so the activity holds no view references after
    // unbinding.
    target.imgUserMustBack = null;
    target.listView = null;
    target.userMustSearch = null;
    target.btnMustOk = null;
    target.userMustTag = null;
    target.userMustTitle = null;
    target.userMustAdd = null;
    target.userFamilySelectNum2 = null;
    target.userMustSelectTag = null;
    target.searchView = null;
    target.searchTag = null;

    // Listeners are removed before the holders are nulled, because the holders are the only
    // references this binding keeps to those views.
    imgUserMustBackView.setOnClickListener(null);
    imgUserMustBackView = null;
    userMustSearchView.setOnClickListener(null);
    userMustSearchView = null;
    btnMustOkView.setOnClickListener(null);
    btnMustOkView = null;
    userMustTagView.setOnClickListener(null);
    userMustTagView = null;
    userMustAddView.setOnClickListener(null);
    userMustAddView = null;
    userMustSelectNum2View.setOnClickListener(null);
    userMustSelectNum2View = null;

    // Cleared last so that the null check at the top catches any repeat call.
    this.target = null;
  }
}
