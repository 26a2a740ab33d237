/*
 * Connects InviteAC to its inflated layout. The constructor looks up views by id, stores six of
 * them in the activity's fields, and attaches debounced click listeners to five views, all
 * forwarding to onViewClicked. unbind undoes this by nulling the fields and removing the
 * listeners, and it may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class InviteAC_ViewBinding<T extends InviteAC> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept so that unbind() can remove its listener.
   */
  private View viewAddressBook;

  private View viewInvite;

  private View viewBack;

  private View viewQrcode;

  private View viewDepartment;

  /**
   * The required-view lookups throw, naming the field or method, when an id is absent or the view
   * has another type, so the layout must contain every id used here.
   */
  public InviteAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edInviteMobile = Utils.findRequiredViewAsType(source, R.id.ed_invite_mobile, "field 'edInviteMobile'", EditText.class);
    target.edInviteName = Utils.findRequiredViewAsType(source, R.id.ed_invite_name, "field 'edInviteName'", EditText.class);
    target.llMobileInvite = Utils.findRequiredViewAsType(source, R.id.ll_mobile_invite, "field 'llMobileInvite'", LinearLayout.class);
    target.tvInviteDepartment = Utils.findRequiredViewAsType(source, R.id.tv_invite_department, "field 'tvInviteDepartment'", TextView.class);
    // The address book and invite views each fill an activity field and also get a click listener,
    // so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.iv_invite_address_book, "field 'ivInviteAddressBook' and method 'onViewClicked'");
    target.ivInviteAddressBook = Utils.castView(view, R.id.iv_invite_address_book, "field 'ivInviteAddressBook'", ImageView.class);
    viewAddressBook = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite' and method 'onViewClicked'");
    target.btnInvite = Utils.castView(view, R.id.btn_invite, "field 'btnInvite'", Button.class);
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // invite_back, ll_invite_qrcode and ll_department have no activity field and serve only as
    // click targets.
    view = Utils.findRequiredView(source, R.id.invite_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_invite_qrcode, "method 'onViewClicked'");
    viewQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_department, "method 'onViewClicked'");
    viewDepartment = view;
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
    // target doubles as the bound flag and is nulled last, so a second unbind throws instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edInviteMobile = null;
    target.edInviteName = null;
    target.llMobileInvite = null;
    target.tvInviteDepartment = null;
    target.ivInviteAddressBook = null;
    target.btnInvite = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the activity.
    viewAddressBook.setOnClickListener(null);
    viewAddressBook = null;
    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewQrcode.setOnClickListener(null);
    viewQrcode = null;
    viewDepartment.setOnClickListener(null);
    viewDepartment = null;

    this.target = null;
  }
}
