package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a;

import com.example.dell.xiaoyu.R;

public class LockVolumeAC_ViewBinding<T extends LockVolumeAC> implements Unbinder {
  protected T target;

  private View volumeBackView;

  public LockVolumeAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fills the annotated field; clicks on volume_back are forwarded to onViewClicked below.
    target.recyclerviewVolume = butterknife.a.b.a(source, R.id.recyclerview_volume, "field 'recyclerviewVolume'", RecyclerView.class);
    view = butterknife.a.b.a(source, R.id.volume_back, "method 'onViewClicked'");
    volumeBackView = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void a() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerviewVolume = null;

    volumeBackView.setOnClickListener(null);
    volumeBackView = null;

    this.target = null;
  }
}
