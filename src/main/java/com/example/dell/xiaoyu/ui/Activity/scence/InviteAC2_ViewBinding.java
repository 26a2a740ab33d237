/*
 * ButterKnife binding for InviteAC2. The constructor fills the three view fields and attaches
 * debouncing click listeners to four views. All four listeners forward to the single
 * onViewClicked(View), which switches on the clicked id. The four clickable views are kept in
 * fields so that unbind can remove their listeners and drop every reference. unbind must be called
 * at most once.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class InviteAC2_ViewBinding<T extends InviteAC2> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the submit button's listener; the same view is also stored in
   * target.btnInvite2.
   */
  private View inviteButtonView;

  private View backView;

  private View qrcodeView;

  private View addressBookView;

  public InviteAC2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edInvite2Mobile = Utils.findRequiredViewAsType(source, R.id.ed_invite2_mobile, "field 'edInvite2Mobile'", EditText.class);
    target.edInvite2Name = Utils.findRequiredViewAsType(source, R.id.ed_invite2_name, "field 'edInvite2Name'", EditText.class);
    // One lookup serves both the btnInvite2 field and the click listener; castView checks that the
    // found view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_invite2, "field 'btnInvite2' and method 'onViewClicked'");
    target.btnInvite2 = Utils.castView(view, R.id.btn_invite2, "field 'btnInvite2'", Button.class);
    inviteButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, which limits duplicate lookups
    // from double taps. The clicked view is passed through so the switch can tell the buttons
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The back, QR code and address-book views have no field in the activity; they are bound only
    // for clicks.
    view = Utils.findRequiredView(source, R.id.invite2_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_invite2_qrcode, "method 'onViewClicked'");
    qrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_invite2_address_book, "method 'onViewClicked'");
    addressBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind again after the bindings are cleared throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edInvite2Mobile = null;
    target.edInvite2Name = null;
    target.btnInvite2 = null;

    // Listeners are removed before the references are dropped, so a later click cannot reach the
    // released activity.
    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
    qrcodeView.setOnClickListener(null);
    qrcodeView = null;
    addressBookView.setOnClickListener(null);
    addressBookView = null;

    this.target = null;
  }
}
