/*
 * Fills the four @BindView fields of FingerprintManagementAC from the inflated layout and attaches
 * no click listeners. unbind nulls those fields and then the target, so a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class FingerprintManagementAC_ViewBinding<T extends FingerprintManagementAC> implements Unbinder {
  protected T target;

  public FingerprintManagementAC_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // so the layout must contain all four views.
    target.sw_fingerprin = Utils.findRequiredViewAsType(source, R.id.sw_fingerprin, "field 'sw_fingerprin'", Switch.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.re_view, "field 'recyclerView'", RecyclerView.class);
    target.fingerNullFa = Utils.findRequiredViewAsType(source, R.id.finger_null_fa, "field 'fingerNullFa'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.sw_fingerprin = null;
    target.recyclerView = null;
    target.fingerNullFa = null;
    target.back = null;

    this.target = null;
  }
}
