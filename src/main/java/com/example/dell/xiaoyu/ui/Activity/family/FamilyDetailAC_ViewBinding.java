/*
 * Connects FamilyDetailAC's annotated fields and click handler to the views under a given root,
 * and undoes the link in unbind. The constructor looks up each required id and casts it to the
 * field's type; for the back button, the title and the add icon it also keeps the view and
 * installs a listener that forwards clicks to onViewClicked. unbind nulls the fields, detaches
 * those listeners and clears target, so it can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class FamilyDetailAC_ViewBinding<T extends FamilyDetailAC> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener set on this view.
   */
  private View viewBack;

  private View viewFamilyName;

  private View viewAddMember;

  public FamilyDetailAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is what appears in the error if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.new_family_detail_back, "field 'newFamilyDetailBack' and method 'onViewClicked'");
    target.newFamilyDetailBack = Utils.castView(view, R.id.new_family_detail_back, "field 'newFamilyDetailBack'", ImageButton.class);
    viewBack = view;
    // The ButterKnife debouncing listener filters rapid repeated clicks before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.family_name, "field 'familyName' and method 'onViewClicked'");
    target.familyName = Utils.castView(view, R.id.family_name, "field 'familyName'", TextView.class);
    viewFamilyName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.family_add_member, "field 'addIv' and method 'onViewClicked'");
    target.addIv = Utils.castView(view, R.id.family_add_member, "field 'addIv'", ImageView.class);
    viewAddMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views with no click handler are found and cast in one step and not kept in a field here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvMasterPhone = Utils.findRequiredViewAsType(source, R.id.master_phone, "field 'tvMasterPhone'", TextView.class);
    target.ivMaster = Utils.findRequiredViewAsType(source, R.id.master_icon, "field 'ivMaster'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newFamilyDetailBack = null;
    target.familyName = null;
    target.addIv = null;
    target.recyclerView = null;
    target.tvMasterPhone = null;
    target.ivMaster = null;

    // Listeners are detached because they hold target through the anonymous classes.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFamilyName.setOnClickListener(null);
    viewFamilyName = null;
    viewAddMember.setOnClickListener(null);
    viewAddMember = null;

    this.target = null;
  }
}
