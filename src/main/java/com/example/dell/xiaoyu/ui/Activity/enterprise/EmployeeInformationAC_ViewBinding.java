/*
 * Wires the views of EmployeeInformationAC to the activity's fields after its layout is inflated,
 * and clears them again in unbind. The constructor finds each required view by id in the source
 * view, casts it to the declared widget type and stores it on the target. Five of these views also
 * get a debouncing click listener that passes the clicked view to target.lick, so a single method
 * handles every click. The five clickable views are kept in private fields so unbind can detach
 * their listeners. unbind works once per binding; a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EmployeeInformationAC_ViewBinding<T extends EmployeeInformationAC> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind treats a null value as proof that the
   * bindings were already cleared.
   */
  protected T target;

  private View departmentView;

  private View lockNumView;

  private View deleteUserView;

  private View updateNameView;

  private View backView;

  public EmployeeInformationAC_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener. It is fetched uncast so
    // the same reference can be cast into the field, take the listener and be kept for unbind.
    View view;
    target.tag = Utils.findRequiredViewAsType(source, R.id.org_mem_tag, "field 'tag'", TextView.class);
    target.tvPer = Utils.findRequiredViewAsType(source, R.id.tv_per, "field 'tvPer'", TextView.class);
    target.bbb = Utils.findRequiredViewAsType(source, R.id.bbb, "field 'bbb'", ImageView.class);
    target.tv_master_img = Utils.findRequiredViewAsType(source, R.id.tv_master_img, "field 'tv_master_img'", ImageView.class);
    target.tv_master_name = Utils.findRequiredViewAsType(source, R.id.tv_master_name, "field 'tv_master_name'", TextView.class);
    target.tv_master_phone = Utils.findRequiredViewAsType(source, R.id.tv_master_phone, "field 'tv_master_phone'", TextView.class);
    // The description names both the field and the click method, so a missing view reports which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.re_departmentt, "field 're_departmentt' and method 'lick'");
    target.re_departmentt = Utils.castView(view, R.id.re_departmentt, "field 're_departmentt'", LinearLayout.class);
    departmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    target.tv_department = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tv_department'", TextView.class);
    view = Utils.findRequiredView(source, R.id.re_lock_num, "field 're_lock_num' and method 'lick'");
    target.re_lock_num = Utils.castView(view, R.id.re_lock_num, "field 're_lock_num'", LinearLayout.class);
    lockNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    target.tv_lock_num = Utils.findRequiredViewAsType(source, R.id.tv_lock_num, "field 'tv_lock_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_user, "field 'tv_delete_user' and method 'lick'");
    target.tv_delete_user = Utils.castView(view, R.id.tv_delete_user, "field 'tv_delete_user'", TextView.class);
    deleteUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update_name, "field 'll_update_name' and method 'lick'");
    target.ll_update_name = Utils.castView(view, R.id.ll_update_name, "field 'll_update_name'", LinearLayout.class);
    updateNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    // The back view is bound only for its click and no field on the target holds it, so backView
    // is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.employee_information_back, "method 'lick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tag = null;
    target.tvPer = null;
    target.bbb = null;
    target.tv_master_img = null;
    target.tv_master_name = null;
    target.tv_master_phone = null;
    target.re_departmentt = null;
    target.tv_department = null;
    target.re_lock_num = null;
    target.tv_lock_num = null;
    target.tv_delete_user = null;
    target.ll_update_name = null;

    // Listeners are removed before the references are dropped, so the detached views stop calling
    // into the activity.
    departmentView.setOnClickListener(null);
    departmentView = null;
    lockNumView.setOnClickListener(null);
    lockNumView = null;
    deleteUserView.setOnClickListener(null);
    deleteUserView = null;
    updateNameView.setOnClickListener(null);
    updateNameView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Cleared last; this is what makes the guard above reject any further unbind.
    this.target = null;
  }
}
