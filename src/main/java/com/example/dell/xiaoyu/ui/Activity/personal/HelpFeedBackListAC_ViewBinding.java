/*
 * Binds HelpFeedBackListAC's back arrow, RecyclerView and empty-state layout from the inflated
 * view, and sends back-arrow clicks to onViewClicked. unbind nulls the fields and removes the
 * listener, and it can run only once. Each lookup throws, naming the quoted field, if its id is
 * missing or the view has another type.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class HelpFeedBackListAC_ViewBinding<T extends HelpFeedBackListAC> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the listener from the same view.
     */
    private View helpListBackView;

    public HelpFeedBackListAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.help_list_back, "field 'helpListBack' and method 'onViewClicked'");
        target.helpListBack = Utils.castView(view, R.id.help_list_back, "field 'helpListBack'", ImageView.class);
        helpListBackView = view;
        // A DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls finish
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.help_list_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.lyNullHelpList = Utils.findRequiredViewAsType(source, R.id.ly_null_help_list, "field 'lyNullHelpList'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.helpListBack = null;
        target.recyclerView = null;
        target.lyNullHelpList = null;

        // The listener is removed before the reference is dropped, so the view no longer calls
        // into the unbound activity.
        helpListBackView.setOnClickListener(null);
        helpListBackView = null;

        this.target = null;
    }
}
