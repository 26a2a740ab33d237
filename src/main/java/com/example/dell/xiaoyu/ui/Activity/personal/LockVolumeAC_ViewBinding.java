/*
 * Connects LockVolumeAC's layout to its field and click handler. The constructor looks up the
 * required RecyclerView and back view, stores the first in the activity and sends the second's
 * clicks to onViewClicked through a debouncing listener. unbind undoes both and drops the target.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;

public class LockVolumeAC_ViewBinding<T extends LockVolumeAC> implements Unbinder {
  protected T target;

  private View volumeBackView;

  public LockVolumeAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerviewVolume = Utils.findRequiredViewAsType(source, R.id.recyclerview_volume, "field 'recyclerviewVolume'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.volume_back, "method 'onViewClicked'");
    volumeBackView = view;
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
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerviewVolume = null;

    volumeBackView.setOnClickListener(null);
    volumeBackView = null;

    this.target = null;
  }
}
