/*
 * Wires AutoCloseAC's views by id: it looks up the OK and back views, stores OK in autoCloseOk,
 * and routes clicks on both to onViewClicked; unbind reverses this.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class AutoCloseAC_ViewBinding<T extends AutoCloseAC> implements Unbinder {
    protected T target;

    private View okView;
    private View backView;

    public AutoCloseAC_ViewBinding(final T target, View view) {
        this.target = target;

        // findRequiredView throws with this description if the layout lacks the id, so a renamed
        // view fails at bind time.
        View okView = Utils.findRequiredView(view, R.id.auto_close_ok, "field 'autoCloseOk' and method 'onViewClicked'");
        target.autoCloseOk = Utils.castView(okView, R.id.auto_close_ok, "field 'autoCloseOk'", TextView.class);
        this.okView = okView;
        // DebouncingOnClickListener filters rapid repeat taps, so one quick double tap reaches
        // onViewClicked once.
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View backView = Utils.findRequiredView(view, R.id.auto_close_back, "method 'onViewClicked'");
        this.backView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.autoCloseOk = null;

        // Removing listeners and references keeps the views from holding the activity after
        // unbinding.
        okView.setOnClickListener(null);
        okView = null;
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
