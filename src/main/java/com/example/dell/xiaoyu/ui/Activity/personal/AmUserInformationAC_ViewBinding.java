/*
 * Connects AmUserInformationAC's layout views to its fields and wires click handling. Seven views
 * get debounced listeners: tv_delete_user calls UserInformation and the other six call
 * AmUserInformation, which therefore receives several different views. Each clickable view is kept
 * in a private field so unbind can remove its listener. unbind then nulls every bound field and
 * the target, and a second call throws. Several fields are bound to ids with different names, such
 * as recyclerView to re_view, so renaming a field or an id means changing both sides here.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class AmUserInformationAC_ViewBinding<T extends AmUserInformationAC> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to reject a second call.
   */
  protected T target;

  /**
   * These private view references exist only so unbind can clear each listener.
   */
  private View reAddFingerprintView;

  private View tvMasterNameView;

  private View tvDeleteUserView;

  private View imgBackView;

  private View tvOkView;

  private View reMasterJurisdictionView;

  private View llSetPermissionView;

  /**
   * Every lookup is required, so a missing id fails while the binding is built, and the message
   * names the field. findRequiredViewAsType also fails when the view's class does not match the
   * field's type.
   */
  public AmUserInformationAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tvQx and goTo use camel-case field names, while their ids are tv_qx and go_to.
    target.tvQx = Utils.findRequiredViewAsType(source, R.id.tv_qx, "field 'tvQx'", TextView.class);
    target.goTo = Utils.findRequiredViewAsType(source, R.id.go_to, "field 'goTo'", ImageView.class);
    target.reFingerprintNum = Utils.findRequiredViewAsType(source, R.id.re_fingerprint_num, "field 'reFingerprintNum'", RelativeLayout.class);
    // Separator views are bound as plain View, so no cast check applies.
    target.lineFingerprintNum = Utils.findRequiredView(source, R.id.line_fingerprint_num, "field 'lineFingerprintNum'");
    // Looked up once, cast for the field, then reused to attach the listener.
    view = Utils.findRequiredView(source, R.id.re_add_fingerprint, "field 're_add_fingerprint' and method 'AmUserInformation'");
    target.re_add_fingerprint = Utils.castView(view, R.id.re_add_fingerprint, "field 're_add_fingerprint'", RelativeLayout.class);
    reAddFingerprintView = view;
    // Debouncing is shared across all debounced views, so a second click on any of them right
    // after the first is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AmUserInformation(p0);
      }
    });
    target.tv_master_img = Utils.findRequiredViewAsType(source, R.id.tv_master_img, "field 'tv_master_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_master_name, "field 'tv_master_name' and method 'AmUserInformation'");
    target.tv_master_name = Utils.castView(view, R.id.tv_master_name, "field 'tv_master_name'", TextView.class);
    tvMasterNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AmUserInformation(p0);
      }
    });
    target.tv_master_phone = Utils.findRequiredViewAsType(source, R.id.tv_master_phone, "field 'tv_master_phone'", TextView.class);
    target.tv_master_jurisdiction = Utils.findRequiredViewAsType(source, R.id.tv_master_jurisdiction, "field 'tv_master_jurisdiction'", TextView.class);
    // The field name differs from its id, re_view.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.re_view, "field 'recyclerView'", RecyclerView.class);
    target.ly_key = Utils.findRequiredViewAsType(source, R.id.ly_key, "field 'ly_key'", LinearLayout.class);
    // The only view routed to UserInformation instead of AmUserInformation.
    view = Utils.findRequiredView(source, R.id.tv_delete_user, "field 'tv_delete_user' and method 'UserInformation'");
    target.tv_delete_user = Utils.castView(view, R.id.tv_delete_user, "field 'tv_delete_user'", Button.class);
    tvDeleteUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UserInformation(p0);
      }
    });
    target.key_or = Utils.findRequiredViewAsType(source, R.id.key_or, "field 'key_or'", Switch.class);
    target.tv_key_name = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tv_key_name'", TextView.class);
    target.tv_key_phone = Utils.findRequiredViewAsType(source, R.id.tv_key_phone, "field 'tv_key_phone'", TextView.class);
    target.re_modify_fingerprint = Utils.findRequiredViewAsType(source, R.id.re_modify_fingerprint, "field 're_modify_fingerprint'", RelativeLayout.class);
    target.tv_permissions = Utils.findRequiredViewAsType(source, R.id.tv_permissions, "field 'tv_permissions'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'AmUserInformation'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageButton.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AmUserInformation(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'AmUserInformation'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AmUserInformation(p0);
      }
    });
    target.failure = Utils.findRequiredViewAsType(source, R.id.failure, "field 'failure'", TextView.class);
    target.img_add = Utils.findRequiredViewAsType(source, R.id.img_add, "field 'img_add'", ImageView.class);
    target.add_zhiwen = Utils.findRequiredViewAsType(source, R.id.add_zhiwen, "field 'add_zhiwen'", TextView.class);
    target.re_key_or = Utils.findRequiredViewAsType(source, R.id.re_key_or, "field 're_key_or'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.re_master_jurisdiction, "field 're_master_jurisdiction' and method 'AmUserInformation'");
    // Declared as a LinearLayout, unlike the other rows, which are RelativeLayout.
    target.re_master_jurisdiction = Utils.castView(view, R.id.re_master_jurisdiction, "field 're_master_jurisdiction'", LinearLayout.class);
    reMasterJurisdictionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AmUserInformation(p0);
      }
    });
    target.tv_time_state = Utils.findRequiredViewAsType(source, R.id.tv_time_state, "field 'tv_time_state'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // More separator lines, bound as plain View like lineFingerprintNum.
    target.lineModifyFingerprint = Utils.findRequiredView(source, R.id.line_modify_fingerprint, "field 'lineModifyFingerprint'");
    target.lineMasterJurisdiction = Utils.findRequiredView(source, R.id.line_master_jurisdiction, "field 'lineMasterJurisdiction'");
    target.lineKeyOr = Utils.findRequiredView(source, R.id.line_key_or, "field 'lineKeyOr'");
    target.lineAddFingerprint1 = Utils.findRequiredView(source, R.id.line_add_fingerprint1, "field 'lineAddFingerprint1'");
    target.lineAddFingerprint2 = Utils.findRequiredView(source, R.id.line_add_fingerprint2, "field 'lineAddFingerprint2'");
    // tv_department and tv_master bind to ids named tv_master_department and tv_master_id_master.
    target.tv_department = Utils.findRequiredViewAsType(source, R.id.tv_master_department, "field 'tv_department'", TextView.class);
    target.tv_master = Utils.findRequiredViewAsType(source, R.id.tv_master_id_master, "field 'tv_master'", TextView.class);
    target.ll_master = Utils.findRequiredViewAsType(source, R.id.ll_master, "field 'll_master'", LinearLayout.class);
    // Bound as plain View with no cast.
    target.ly_key_view = Utils.findRequiredView(source, R.id.ly_key_view, "field 'ly_key_view'");
    target.llMasterDepartment = Utils.findRequiredViewAsType(source, R.id.ll_master_department, "field 'llMasterDepartment'", RelativeLayout.class);
    // go_to binds to the id tv_master_name_goto, while goTo above binds to the id go_to; these are
    // different views.
    target.go_to = Utils.findRequiredViewAsType(source, R.id.tv_master_name_goto, "field 'go_to'", ImageView.class);
    // ll_set_permission has no field. It is looked up only to attach the listener, so unbind
    // clears just that listener.
    view = Utils.findRequiredView(source, R.id.ll_set_permission, "method 'AmUserInformation'");
    llSetPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AmUserInformation(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvQx = null;
    target.goTo = null;
    target.reFingerprintNum = null;
    target.lineFingerprintNum = null;
    target.re_add_fingerprint = null;
    target.tv_master_img = null;
    target.tv_master_name = null;
    target.tv_master_phone = null;
    target.tv_master_jurisdiction = null;
    target.recyclerView = null;
    target.ly_key = null;
    target.tv_delete_user = null;
    target.key_or = null;
    target.tv_key_name = null;
    target.tv_key_phone = null;
    target.re_modify_fingerprint = null;
    target.tv_permissions = null;
    target.img_back = null;
    target.tv_ok = null;
    target.failure = null;
    target.img_add = null;
    target.add_zhiwen = null;
    target.re_key_or = null;
    target.re_master_jurisdiction = null;
    target.tv_time_state = null;
    target.tv_time = null;
    target.lineModifyFingerprint = null;
    target.lineMasterJurisdiction = null;
    target.lineKeyOr = null;
    target.lineAddFingerprint1 = null;
    target.lineAddFingerprint2 = null;
    target.tv_department = null;
    target.tv_master = null;
    target.ll_master = null;
    target.ly_key_view = null;
    target.llMasterDepartment = null;
    target.go_to = null;

    // Listeners are detached after the fields are cleared; the private view references keep the
    // views reachable for this step.
    reAddFingerprintView.setOnClickListener(null);
    reAddFingerprintView = null;
    tvMasterNameView.setOnClickListener(null);
    tvMasterNameView = null;
    tvDeleteUserView.setOnClickListener(null);
    tvDeleteUserView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    reMasterJurisdictionView.setOnClickListener(null);
    reMasterJurisdictionView = null;
    llSetPermissionView.setOnClickListener(null);
    llSetPermissionView = null;

    // Clearing target last makes any later unbind call throw.
    this.target = null;
  }
}
