/*
 * Connects the activity's seven view fields to the layout, and routes clicks on the back, delete,
 * add, update and cancel views to onViewClicked through debouncing listeners. The constructor
 * needs every id to be present in the source hierarchy. unbind clears the same fields and
 * listeners, and may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class SuppliesTypeAC_ViewBinding<T extends SuppliesTypeAC> implements Unbinder {
    protected T target;
    /**
     * The clickable views are kept here so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View backButtonView;

    private View deleteButtonView;
    private View addButtonView;
    private View updateButtonView;
    private View cancelButtonView;

    public SuppliesTypeAC_ViewBinding(final T target,
                                          View source) {
        this.target = target;

        View view;
        // Finds the view and fails with the given description if the id is missing. It is then
        // cast to the field's type, and its listener is attached.
        view = Utils.findRequiredView(source, R.id.article_type_back,
                "field 'articleTypeBack' and method 'onViewClicked'");
        target.articleTypeBack = Utils.castView(view,
                R.id.article_type_back, "field 'articleTypeBack'",
                ImageButton.class);
        this.backButtonView = view;
        // Debouncing merges rapid repeat clicks, so one tap cannot start two dialogs or two
        // requests. All five listeners call the same onViewClicked, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The list and the delete bar get no click listener, so they are found and cast in one
        // step.
        target.recyclerView = Utils.findRequiredViewAsType(source,
                R.id.article_type_recycler_view, "field 'recyclerView'",
                RecyclerView.class);

        view = Utils.findRequiredView(source,
                R.id.article_type_delete,
                "field 'articleAddPost' and method 'onViewClicked'");
        target.articleAddPost = Utils.castView(view,
                R.id.article_type_delete,
                "field 'articleAddPost'", TextView.class);

        this.deleteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source,
                R.id.article_type_add,
                "field 'articleTypeAdd' and method 'onViewClicked'");
        target.articleTypeAdd = Utils.castView(view,
                R.id.article_type_add, "field 'articleTypeAdd'",
                ImageView.class);

        this.addButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.article_type_update,
                "field 'articleTypeUpdate' and method 'onViewClicked'");
        target.articleTypeUpdate = Utils.castView(view,
                R.id.article_type_update, "field 'articleTypeUpdate'",
                ImageView.class);

        this.updateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,
                R.id.article_type_cancel,
                "field 'articleTypeCancel' and method 'onViewClicked'");
        target.articleTypeCancel = Utils.castView(view,
                R.id.article_type_cancel,
                "field 'articleTypeCancel'", TextView.class);
        this.cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.articleDelLL = Utils.findRequiredViewAsType(source,
                R.id.article_type_ll,
                "field 'articleDelLL'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
        // target is the marker for an active binding. It is null after a previous unbind, which
        // makes a second call throw instead of clearing the fields twice.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException(
                    "Bindings already cleared.");
        }

        target.articleTypeBack = null;
        target.recyclerView = null;
        target.articleAddPost = null;
        target.articleTypeAdd = null;
        target.articleTypeUpdate = null;
        target.articleTypeCancel = null;
        target.articleDelLL = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // hold the activity through the anonymous listeners.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
        addButtonView.setOnClickListener(null);
        addButtonView = null;
        updateButtonView.setOnClickListener(null);
        updateButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;

        this.target = null;
    }
}
