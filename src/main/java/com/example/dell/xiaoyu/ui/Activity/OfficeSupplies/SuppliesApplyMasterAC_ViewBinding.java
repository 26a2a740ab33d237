/*
 * Connects the views under a root view to the activity's fields by resource id, failing with an
 * exception when a required view is missing. Six views get click listeners that all forward to
 * onViewClicked, where the view id picks the action. The references to those six views are kept so
 * unbind can remove the listeners later. unbind clears every field and can run only once for each
 * binding.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

//办公用品模块，总申领页

public class SuppliesApplyMasterAC_ViewBinding<T extends SuppliesApplyMasterAC> implements Unbinder {
  /**
   * The activity that receives the views; set to null by unbind, which is how a second unbind call
   * is detected.
   */
  protected T target;

  /**
   * The six clickable views are kept only so unbind can remove their listeners.
   */
  private View viewRb1;

  private View viewRb2;

  private View viewRb3;

  private View viewPost;

  private View viewBack;

  private View viewAdd;

  /**
   * Looks up every bound view in source and assigns it to the matching target field; rb1 to rb3
   * and the submit button are both stored in fields and given listeners.
   */
  public SuppliesApplyMasterAC_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.supplies_apply_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.reApprove = Utils.findRequiredViewAsType(source, R.id.re_approve, "field 'reApprove'", RecyclerView.class);
    target.reApplyList = Utils.findRequiredViewAsType(source, R.id.re_apply_list, "field 'reApplyList'", RecyclerView.class);
    target.tvApplyTo = Utils.findRequiredViewAsType(source, R.id.tv_apply_to, "field 'tvApplyTo'", EditText.class);
    target.reSelect = Utils.findRequiredViewAsType(source, R.id.selects_recyclerView, "field 'reSelect'", RecyclerView.class);
    target.applyView = Utils.findRequiredViewAsType(source, R.id.apply_view, "field 'applyView'", RelativeLayout.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.supplies_apply_selected_num, "field 'tv_num'", TextView.class);
    View view;
    // The lookup and the cast are separate steps so the same View can be stored in the field and
    // also get a listener.
    view = Utils.findRequiredView(source, R.id.rb1, "field 'rb1' and method 'onViewClicked'");
    target.rb1 = Utils.castView(view, R.id.rb1, "field 'rb1'", TextView.class);
    viewRb1 = view;
    // DebouncingOnClickListener passes a click on to doClick only when no click is already being
    // handled, so quick repeated taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb2, "field 'rb2' and method 'onViewClicked'");
    target.rb2 = Utils.castView(view, R.id.rb2, "field 'rb2'", TextView.class);
    viewRb2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb3, "field 'rb3' and method 'onViewClicked'");
    target.rb3 = Utils.castView(view, R.id.rb3, "field 'rb3'", TextView.class);
    viewRb3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply_post, "field 'post' and method 'onViewClicked'");
    target.post = Utils.castView(view, R.id.btn_apply_post, "field 'post'", Button.class);
    viewPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.applyMasterNum = Utils.findRequiredViewAsType(source, R.id.apply_master_num, "field 'applyMasterNum'", TextView.class);
    target.applyMasterLl = Utils.findRequiredViewAsType(source, R.id.apply_master_ll, "field 'applyMasterLl'", LinearLayout.class);
    target.lyNullSuppliesList = Utils.findRequiredViewAsType(source, R.id.ly_null_suppliesList, "field 'lyNullSuppliesList'", LinearLayout.class);
    // The back and add views get a listener but no target field.
    view = Utils.findRequiredView(source, R.id.supplies_apply_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_master_add, "method 'onViewClicked'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Throws IllegalStateException if called again after the bindings have been cleared.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting the fields to null means the activity no longer points at its views.
    target.mTabLayout = null;
    target.reApprove = null;
    target.reApplyList = null;
    target.tvApplyTo = null;
    target.reSelect = null;
    target.applyView = null;
    target.tv_num = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.post = null;
    target.applyMasterNum = null;
    target.applyMasterLl = null;
    target.lyNullSuppliesList = null;

    // Removing each listener drops the anonymous classes that refer to the target.
    viewRb1.setOnClickListener(null);
    viewRb1 = null;
    viewRb2.setOnClickListener(null);
    viewRb2 = null;
    viewRb3.setOnClickListener(null);
    viewRb3 = null;
    viewPost.setOnClickListener(null);
    viewPost = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;

    this.target = null;
  }
}
