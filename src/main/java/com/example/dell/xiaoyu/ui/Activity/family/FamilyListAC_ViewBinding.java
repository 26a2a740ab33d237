/*
 * Connects FamilyListAC's annotated fields and click handler to the views under a given root, and
 * undoes the link in unbind. The back and toolbar-menu views are kept and given listeners that
 * forward to onViewClicked; the list and the empty placeholder are only found and cast. unbind
 * nulls the fields, detaches both listeners and clears target, so it can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class FamilyListAC_ViewBinding<T extends FamilyListAC> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener set on this view.
   */
  private View viewBack;

  private View viewToolbarMenu;

  public FamilyListAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is what appears in the error if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.family_back, "field 'familyBack' and method 'onViewClicked'");
    target.familyBack = Utils.castView(view, R.id.family_back, "field 'familyBack'", ImageView.class);
    viewBack = view;
    // The ButterKnife debouncing listener filters rapid repeated clicks before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.family_toolbar_menu, "field 'familyToolbarMenu' and method 'onViewClicked'");
    target.familyToolbarMenu = Utils.castView(view, R.id.family_toolbar_menu, "field 'familyToolbarMenu'", ImageView.class);
    viewToolbarMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.family_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.lyNullFa = Utils.findRequiredViewAsType(source, R.id.ly_null_fa, "field 'lyNullFa'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.familyBack = null;
    target.familyToolbarMenu = null;
    target.recyclerView = null;
    target.lyNullFa = null;

    // Listeners are detached because they hold target through the anonymous classes.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewToolbarMenu.setOnClickListener(null);
    viewToolbarMenu = null;

    this.target = null;
  }
}
