/*
 * Binds the five RelativeLayout rows of HelpAC and sends each click to its lick method. The
 * constructor finds and casts each required view, stores it on the target, and keeps its own
 * reference so unbind can later remove the listener. Binding happens once in the constructor.
 * unbind clears the target's fields, then the listeners, then the target, and a second call
 * throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class HelpAC_ViewBinding<T extends HelpAC> implements Unbinder {
  protected T target;

  /**
   * These five fields keep each row's view so unbind can remove its listener. They are set in the
   * constructor and nulled in unbind.
   */
  private View reStepsView;

  private View reProblemsView;

  private View reOperationGuideView;

  private View reDirectionsView;

  private View reOpinionView;

  public HelpAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is missing from source, so
    // binding stops at the first missing row. castView then checks that the view is a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.re_steps, "field 're_steps' and method 'lick'");
    target.re_steps = Utils.castView(view, R.id.re_steps, "field 're_steps'", RelativeLayout.class);
    reStepsView = view;
    // Each row gets its own debouncing listener that drops rapid repeat taps. All five call the
    // same lick with the clicked view, which lick switches on by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_problems, "field 're_problems' and method 'lick'");
    target.re_problems = Utils.castView(view, R.id.re_problems, "field 're_problems'", RelativeLayout.class);
    reProblemsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_operation_guide, "field 're_operation_guide' and method 'lick'");
    target.re_operation_guide = Utils.castView(view, R.id.re_operation_guide, "field 're_operation_guide'", RelativeLayout.class);
    reOperationGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_directions, "field 're_directions' and method 'lick'");
    target.re_directions = Utils.castView(view, R.id.re_directions, "field 're_directions'", RelativeLayout.class);
    reDirectionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_opinion, "field 're_opinion' and method 'lick'");
    target.re_opinion = Utils.castView(view, R.id.re_opinion, "field 're_opinion'", RelativeLayout.class);
    reOpinionView = view;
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
    // Once target has been cleared, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.re_steps = null;
    target.re_problems = null;
    target.re_operation_guide = null;
    target.re_directions = null;
    target.re_opinion = null;

    // Listeners are removed before the views are dropped, because each anonymous listener captures
    // the final target. The target reference is cleared last.
    reStepsView.setOnClickListener(null);
    reStepsView = null;
    reProblemsView.setOnClickListener(null);
    reProblemsView = null;
    reOperationGuideView.setOnClickListener(null);
    reOperationGuideView = null;
    reDirectionsView.setOnClickListener(null);
    reDirectionsView = null;
    reOpinionView.setOnClickListener(null);
    reOpinionView = null;

    this.target = null;
  }
}
