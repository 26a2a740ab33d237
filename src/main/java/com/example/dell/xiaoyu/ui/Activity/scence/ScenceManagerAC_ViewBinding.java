/*
 * Binds ScenceManagerAC's views from the inflated layout in the ButterKnife style. The constructor
 * looks up the recycler view and the back and add buttons. It gives both buttons one shared
 * listener that forwards to onViewClicked. unbind reverses all of this.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScenceManagerAC_ViewBinding<T extends ScenceManagerAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public ScenceManagerAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.scence_manager_recyclerView, "field 'recyclerView'", RecyclerView.class);
        // A single debouncing listener serves both buttons. Each click is forwarded with its view,
        // so onViewClicked tells the buttons apart by id.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.scence_manager_back, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.scence_manager_add, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;
        // Listeners are removed so that the views no longer call back into a finished activity.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
