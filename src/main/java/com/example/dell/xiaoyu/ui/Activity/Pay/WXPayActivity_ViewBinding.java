/*
 * Looks up the two buttons of WXPayActivity by id and assigns them to its fields. On unbind it
 * clears both fields and the target reference, so a second unbind throws.
 */
package com.example.dell.xiaoyu.ui.Activity.Pay;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class WXPayActivity_ViewBinding<T extends WXPayActivity> implements Unbinder {
  protected T target;

  public WXPayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.button = null;
    target.button1 = null;

    this.target = null;
  }
}
