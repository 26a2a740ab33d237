/*
 * Connects the policy screen's two text entries to its onViewClicked. The constructor finds both
 * entries by id and gives them one shared debouncing listener. No view fields are bound, so unbind
 * only removes those listeners and drops the target.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PolicyAC_ViewBinding<T extends PolicyAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public PolicyAC_ViewBinding(final T target, View source) {
        this.target = target;
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.tv_policy_user, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.tv_policy_privacy, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // By this point a first unbind has already set both target and clickViews to null, so a
        // repeat call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
