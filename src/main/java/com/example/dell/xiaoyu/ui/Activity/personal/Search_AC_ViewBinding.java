/*
 * Connects Search_AC's annotated fields and click method to the views in its inflated layout. The
 * constructor finds each required id in source, casts it to the field's type and assigns it to
 * target. It also attaches debouncing click listeners to the search row, the back button and
 * tv_sous, each calling target.lick. unbind clears those fields and listeners and may run only
 * once.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class Search_AC_ViewBinding<T extends Search_AC> implements Unbinder {
    /**
     * The bound activity; nulled by unbind to mark the binding as cleared.
     */
    protected T target;

    /**
     * Click-bound views are kept so unbind can detach their listeners.
     */
    private View lySearchViewView;

    private View backView;

    private View tvSousView;

    public Search_AC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string only labels the error raised when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.ly_searchView, "field 'ly_searchView' and method 'lick'");
        target.ly_searchView = Utils.castView(view, R.id.ly_searchView, "field 'ly_searchView'", LinearLayout.class);
        lySearchViewView = view;
        // A debouncing listener ignores repeat clicks that arrive before the previous click has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        // searchView gets no click binding; its listeners are set by the activity.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView1, "field 'searchView'", SearchView.class);
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'lick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_sous, "field 'tv_sous' and method 'lick'");
        target.tv_sous = Utils.castView(view, R.id.tv_sous, "field 'tv_sous'", TextView.class);
        tvSousView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        target.searchNoResultKey = Utils.findRequiredViewAsType(source, R.id.search_no_result_key, "field 'searchNoResultKey'", TextView.class);
        target.searchNoResultTv = Utils.findRequiredViewAsType(source, R.id.search_no_result_tv, "field 'searchNoResultTv'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.ly_searchView = null;
        target.searchView = null;
        target.back = null;
        target.recyclerView = null;
        target.tv_sous = null;
        target.searchNoResultKey = null;
        target.searchNoResultTv = null;

        // Detaching listeners stops the views from keeping the activity reachable through the
        // anonymous listeners.
        lySearchViewView.setOnClickListener(null);
        lySearchViewView = null;
        backView.setOnClickListener(null);
        backView = null;
        tvSousView.setOnClickListener(null);
        tvSousView = null;

        this.target = null;
    }
}
