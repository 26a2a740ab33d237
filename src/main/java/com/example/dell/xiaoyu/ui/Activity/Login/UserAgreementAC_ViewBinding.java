/*
 * Wires the agreement screen's web view and no-network image to the target's fields. The
 * constructor fails if either id is absent from the source view; unbind() nulls both fields and
 * the target.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class UserAgreementAC_ViewBinding<T extends UserAgreementAC> implements Unbinder {
  protected T target;

  public UserAgreementAC_ViewBinding(T target, View source) {
    this.target = target;

    target.web_view = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web_view'", WebView.class);
    target.no_network = Utils.findRequiredViewAsType(source, R.id.no_network, "field 'no_network'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first unbind(), so a second call lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.web_view = null;
    target.no_network = null;

    this.target = null;
  }
}
