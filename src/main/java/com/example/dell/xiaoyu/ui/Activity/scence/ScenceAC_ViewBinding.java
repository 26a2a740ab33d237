/*
 * ButterKnife binder for ScenceAC. The constructor finds each annotated view in source, writes it
 * into the target's fields, and gives the three clickable views debouncing listeners that forward
 * to onViewClicked. It keeps its own references to those three views so that unbind can still
 * detach their listeners after the target's fields are nulled. unbind works once; a second call
 * throws.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScenceAC_ViewBinding<T extends ScenceAC> implements Unbinder {
    protected T target;
    private View viewScenceBack;
    private View viewScenceCreateTv;
    private View viewScenceJoinTv;

    public ScenceAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, and uses the description
        // string in that error message.
        view = Utils.findRequiredView(source, R.id.scence_back, "field 'scenceBack' and method 'onViewClicked'");
        target.scenceBack = Utils.castView(view, R.id.scence_back, "field 'scenceBack'", ImageButton.class);
        viewScenceBack = view;
        // The debouncing listener drops a click that follows the previous one too quickly, so a
        // double tap produces one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The list view gets no click handler, so no separate view reference is kept for it.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.scence_recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.scence_create_tv, "field 'scenceCreateTv' and method 'onViewClicked'");
        target.scenceCreateTv = Utils.castView(view, R.id.scence_create_tv, "field 'scenceCreateTv'", TextView.class);
        viewScenceCreateTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.scence_join_tv, "field 'scenceJoinTv' and method 'onViewClicked'");
        target.scenceJoinTv = Utils.castView(view, R.id.scence_join_tv, "field 'scenceJoinTv'", TextView.class);
        viewScenceJoinTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, and a repeat call is refused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.scenceBack = null;
        target.recyclerView = null;
        target.scenceCreateTv = null;
        target.scenceJoinTv = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks that point at the activity.
        viewScenceBack.setOnClickListener(null);
        viewScenceBack = null;
        viewScenceCreateTv.setOnClickListener(null);
        viewScenceCreateTv = null;
        viewScenceJoinTv.setOnClickListener(null);
        viewScenceJoinTv = null;

        // Clearing target makes any later unbind call hit the guard above.
        this.target = null;
    }
}
