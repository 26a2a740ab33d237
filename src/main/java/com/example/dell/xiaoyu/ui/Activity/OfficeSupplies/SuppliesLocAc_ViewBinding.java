/*
 * Connects the views of a SuppliesLocAc to fields from the inflated layout and routes clicks on
 * five of them to onViewClicked. The constructor looks up each view by id, casts it to the field's
 * type and stores it in the target. For clickable views, it also keeps the view locally and
 * attaches a debouncing listener. unbind reverses this by nulling the target's fields, detaching
 * the listeners and dropping its references. It must run once, after construction: a second call
 * throws because target is already null.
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

public class SuppliesLocAc_ViewBinding<T extends SuppliesLocAc> implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as released.
     */
    protected T target;

    /**
     * Each clickable view is kept here so unbind can remove its listener after the target's fields
     * have been nulled.
     */
    private View updateView;


    private View backView;

    private View addView;

    private View cancelView;

    private View deleteView;

    public SuppliesLocAc_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.article_loc_back, "field 'articleLocBack' and method 'onViewClicked'");
        target.articleLocBack = Utils.castView(view, R.id.article_loc_back, "field 'articleLocBack'", ImageButton.class);

        backView = view;

        // All five listeners call the same onViewClicked, which tells the buttons apart by view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.article_loc_add, "field 'articleLocAdd' and method 'onViewClicked'");
        target.articleLocAdd = Utils.castView(view, R.id.article_loc_add, "field 'articleLocAdd'", ImageView.class);

        addView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.article_loc_update, "field 'articleLocUpdate' and method 'onViewClicked'");
        target.articleLocUpdate = Utils.castView(view, R.id.article_loc_update, "field 'articleLocUpdate'", ImageView.class);

        updateView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.article_loc_cancel, "field 'articleLocCancel' and method 'onViewClicked'");
        target.articleLocCancel = Utils.castView(view, R.id.article_loc_cancel, "field 'articleLocCancel'", TextView.class);

        cancelView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The list and the container are only bound, with no listener, so they have no stored view
        // to detach later.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.article_loc_recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.article_loc_delete, "field 'articleLocDelete' and method 'onViewClicked'");

        target.articleLocDelete = Utils.castView(view,
                R.id.article_loc_delete, "field 'articleLocDelete'", TextView.class);

        deleteView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.articleLocLL = Utils.findRequiredViewAsType(source, R.id.article_loc_ll, "field 'articleLocLL'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on views
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.articleLocBack = null;
        target.articleLocAdd = null;
        target.articleLocUpdate = null;
        target.articleLocCancel = null;
        target.recyclerView = null;
        target.articleLocDelete = null;
        target.articleLocLL = null;


        // Removing the listeners releases the anonymous listener objects, which hold a reference
        // to the activity.
        backView.setOnClickListener(null);

        backView = null;


        addView.setOnClickListener(null);

        addView = null;


        updateView.setOnClickListener(null);

        updateView = null;


        cancelView.setOnClickListener(null);

        cancelView = null;


        deleteView.setOnClickListener(null);

        deleteView = null;


        this.target = null;
    }
}
