/*
 * Butter Knife binder for RecommendDetailAC. The constructor finds the title, WebView, placeholder
 * image and share icon in the inflated layout and assigns them to the activity's fields. Clicks on
 * the share icon and on the back button both go to onViewClicked through debouncing listeners.
 * unbind clears those fields and listeners, and can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class RecommendDetailAC_ViewBinding<T extends RecommendDetailAC> implements Unbinder {
  protected T target;

  private View viewShare;

  private View viewBack;

  public RecommendDetailAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommend_title, "field 'tvRecommendTitle'", TextView.class);
    target.web_view = Utils.findRequiredViewAsType(source, R.id.recommend_web_view, "field 'web_view'", WebView.class);
    target.web_view_gone = Utils.findRequiredViewAsType(source, R.id.ly_null_web, "field 'web_view_gone'", ImageView.class);
    // The share icon is both a field and a click target, so it is found as a plain View, then cast
    // and kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_recommend_share, "field 'tvRecommendShare' and method 'onViewClicked'");
    target.tvRecommendShare = Utils.castView(view, R.id.tv_recommend_share, "field 'tvRecommendShare'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_recommend_back, "method 'onViewClicked'");
    viewBack = view;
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
    // A second unbind throws because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRecommendTitle = null;
    target.web_view = null;
    target.web_view_gone = null;
    target.tvRecommendShare = null;

    viewShare.setOnClickListener(null);
    viewShare = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
