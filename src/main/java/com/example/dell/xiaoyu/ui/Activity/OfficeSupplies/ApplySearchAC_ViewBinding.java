/*
 * Wires ApplySearchAC's annotated view fields and its onViewClicked handler to the views under a
 * given root. The constructor looks up each required view by id and assigns it to the target's
 * field. For the four clickable ids it installs a DebouncingOnClickListener that forwards to
 * target.onViewClicked, and it keeps those views here so unbind can detach them. unbind clears
 * every field and listener and can succeed only once.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ApplySearchAC_ViewBinding<T extends ApplySearchAC> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. A null target means the bindings are already
     * cleared.
     */
    protected T target;

    /**
     * These four views are kept only so that unbind can remove their click listeners.
     */
    private View viewSearchTag;
    private View viewSupplySearchLl;
    private View viewApplySearchBack;
    private View viewApplySearchSearch;

    public ApplySearchAC_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted description if the id is missing from the
        // layout or the view has another type.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.apply_search_searchView, "field 'searchView'", SearchView.class);
        View view = Utils.findRequiredView(source, R.id.apply_search_tag, "field 'searchTag' and method 'onViewClicked'");
        target.searchTag = Utils.castView(view, R.id.apply_search_tag, "field 'searchTag'", TextView.class);
        viewSearchTag = view;
        // The debouncing listener drops a tap that arrives before the previous click has been
        // posted, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.apply_search_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.applySearchNullFa = Utils.findRequiredViewAsType(source, R.id.apply_search_null_fa, "field 'applySearchNullFa'", LinearLayout.class);
        target.applySearchNoResultKey = Utils.findRequiredViewAsType(source, R.id.apply_search_no_result_key, "field 'applySearchNoResultKey'", TextView.class);
        target.applySearchNoResultTv = Utils.findRequiredViewAsType(source, R.id.apply_search_no_result_tv, "field 'applySearchNoResultTv'", LinearLayout.class);
        target.supply_search_num = Utils.findRequiredViewAsType(source, R.id.supply_search_num, "field 'supply_search_num'", TextView.class);

        View view2 = Utils.findRequiredView(source, R.id.supply_search_ll, "field 'supply_search_ll' and method 'onViewClicked'");
        target.supply_search_ll = Utils.castView(view2, R.id.supply_search_ll, "field 'supply_search_ll'", LinearLayout.class);
        viewSupplySearchLl = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The back and search-button ids have no field, so they are looked up only to attach a
        // click listener.
        View view3 = Utils.findRequiredView(source, R.id.apply_search_back, "method 'onViewClicked'");
        viewApplySearchBack = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View view4 = Utils.findRequiredView(source, R.id.apply_search_search, "method 'onViewClicked'");
        viewApplySearchSearch = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, before any view is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.searchView = null;
        target.searchTag = null;
        target.recyclerView = null;
        target.applySearchNullFa = null;
        target.applySearchNoResultKey = null;
        target.applySearchNoResultTv = null;
        target.supply_search_num = null;
        target.supply_search_ll = null;

        // Removing the listeners stops these views from holding a reference to the activity
        // through target.
        viewSearchTag.setOnClickListener(null);
        viewSearchTag = null;
        viewSupplySearchLl.setOnClickListener(null);
        viewSupplySearchLl = null;
        viewApplySearchBack.setOnClickListener(null);
        viewApplySearchBack = null;
        viewApplySearchSearch.setOnClickListener(null);
        viewApplySearchSearch = null;

        this.target = null;
    }
}
