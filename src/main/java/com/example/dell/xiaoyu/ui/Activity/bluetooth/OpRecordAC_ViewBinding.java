/*
 * Connects OpRecordAC's fields to the views in its layout and sends clicks on the "add more" text,
 * the back image and the date image to onViewClicked. The constructor looks up and casts each view
 * by id. The tab layout, the sticky scroll view, the empty-message panel, the refresh layout and
 * the swipe list are bound without listeners. unbind reverses all of this, and it must run once,
 * after the constructor.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.StickyNestedScrollView;

public class OpRecordAC_ViewBinding<T extends OpRecordAC> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value here marks the bindings as
     * already released.
     */
    protected T target;
    /**
     * The three click views are kept so that unbind can detach their listeners.
     */
    private View addMoreView;
    private View opRecordBackView;
    private View imgDateView;

    public OpRecordAC_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws an exception naming the field when the id is missing from the
        // layout, so every id used here must exist.
        view = Utils.findRequiredView(source, R.id.op_add_more, "field 'add_more' and method 'onViewClicked'");
        target.add_more = Utils.castView(view, R.id.op_add_more, "field 'add_more'", TextView.class);
        addMoreView = view;
        // Each debouncing listener passes the clicked view to onViewClicked, which tells the three
        // sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.scroll_view = Utils.findRequiredViewAsType(source, R.id.op_scroll_view, "field 'scroll_view'", StickyNestedScrollView.class);
        target.ly_no_msg = Utils.findRequiredViewAsType(source, R.id.ly_no_msg, "field 'ly_no_msg'", LinearLayout.class);
        // findRequiredViewAsType combines the lookup and the cast, and it fails when the view has
        // a different type.
        target.tablayout = Utils.findRequiredViewAsType(source, R.id.op_record_tabs, "field 'tablayout'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.op_record_back, "field 'opRecordBack' and method 'onViewClicked'");
        target.opRecordBack = Utils.castView(view, R.id.op_record_back, "field 'opRecordBack'", ImageView.class);
        opRecordBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_date, "field 'imgDate' and method 'onViewClicked'");
        target.imgDate = Utils.castView(view, R.id.img_date, "field 'imgDate'", ImageView.class);
        imgDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.opRefreshLayout = Utils.findRequiredViewAsType(source, R.id.op_refresh_layout, "field 'opRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.op_recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.add_more = null;
            target.scroll_view = null;
            target.ly_no_msg = null;
            target.tablayout = null;
            target.opRecordBack = null;
            target.imgDate = null;
            target.opRefreshLayout = null;
            target.recyclerView = null;
            // Detaching the listeners stops the views from reaching the activity through these
            // anonymous listeners.
            addMoreView.setOnClickListener(null);
            addMoreView = null;
            opRecordBackView.setOnClickListener(null);
            opRecordBackView = null;
            imgDateView.setOnClickListener(null);
            imgDateView = null;
            this.target = null;
        }
    }
}
