/*
 * Connects SuppliesSearchAC's annotated fields and its click handler to views under a given root.
 * The constructor looks up each required view by id and casts it to the field's type. On the back
 * button and the search bar it also installs listeners that forward to onViewClicked. unbind later
 * nulls those fields, removes both listeners and clears the target.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class SuppliesSearchAC_ViewBinding<T extends SuppliesSearchAC> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listeners from the two clickable views.
     */
    private View backButtonView, listSearchView;

    public SuppliesSearchAC_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // The description string names the field and method and is used in the error ButterKnife
        // raises when this id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.supplies_search_back, "field 'articleSearchBack' and method 'onViewClicked'");
        target.articleSearchBack = Utils.castView(view, R.id.supplies_search_back, "field 'articleSearchBack'", ImageButton.class);
        backButtonView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding the view to
        // onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.searchView = Utils.findRequiredViewAsType(source, R.id.supplies_list_searchView, "field 'searchView'", SearchView.class);
        target.searchTag = Utils.findRequiredViewAsType(source, R.id.supplies_list_tag, "field 'searchTag'", TextView.class);
        view = Utils.findRequiredView(source, R.id.supplies_list_search, "field 'articleListSearch' and method 'onViewClicked'");
        target.articleListSearch = Utils.castView(view, R.id.supplies_list_search, "field 'articleListSearch'", RelativeLayout.class);
        listSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.supplies_search_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.articleSearchNoResultKey = Utils.findRequiredViewAsType(source, R.id.supplies_search_no_result_key, "field 'articleSearchNoResultKey'", TextView.class);
        target.articleSearchNoResultTv = Utils.findRequiredViewAsType(source, R.id.supplies_search_no_result_tv, "field 'articleSearchNoResultTv'", LinearLayout.class);
        target.articleSearchNullFa = Utils.findRequiredViewAsType(source, R.id.supplies_search_null_fa, "field 'articleSearchNullFa'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.articleSearchBack = null;
        target.searchView = null;
        target.searchTag = null;
        target.articleListSearch = null;
        target.recyclerView = null;
        target.articleSearchNoResultKey = null;
        target.articleSearchNoResultTv = null;
        target.articleSearchNullFa = null;

        // Removing the listeners drops their references to the activity along with the view
        // fields.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        listSearchView.setOnClickListener(null);
        listSearchView = null;

        this.target = null;
    }
}
