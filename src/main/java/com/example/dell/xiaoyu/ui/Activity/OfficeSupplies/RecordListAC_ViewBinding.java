/*
 * Binds RecordListAC's views: the constructor stores the list and empty-view lookups in the
 * activity's fields and routes back-button clicks to onViewClicked through a
 * DebouncingOnClickListener. unbind clears those fields, detaches the click listener and drops the
 * target, and a second call throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class RecordListAC_ViewBinding<T extends RecordListAC> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View backView;

    public RecordListAC_ViewBinding(final T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.record_list_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.recordListNoMsg = Utils.findRequiredViewAsType(source, R.id.record_list_no_msg, "field 'recordListNoMsg'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.record_list_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this catches a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.recordListNoMsg = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
