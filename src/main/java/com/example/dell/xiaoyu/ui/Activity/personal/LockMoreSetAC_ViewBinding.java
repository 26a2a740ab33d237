/*
 * Attaches LockMoreSetAC's titlebar and five row views from its inflated layout, giving each row a
 * debouncing listener that calls onViewClicked. unbind() nulls the activity's fields, detaches the
 * listeners through the stored views and clears target so that a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;

/**
 * Binds LockMoreSetAC's titlebar and five row views. Every row shares the onViewClicked handler,
 * and unbind() undoes all of it.
 */
public class LockMoreSetAC_ViewBinding<T extends LockMoreSetAC> implements Unbinder {
    /**
     * Null after unbind(), which the guard in unbind() relies on.
     */
    protected T target;

    /**
     * Each clickable row is stored here only so unbind() can reach it after the target's fields
     * are nulled.
     */
    private View reLockDetailView;
    private View tvRestLockView;
    private View tvFoundLockView;
    private View reWifiView;
    private View reWifiDetailView;

    /**
     * Every id must exist in source with the declared type; Utils throws IllegalStateException
     * naming the field otherwise.
     */
    public LockMoreSetAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The titlebar gets no listener, so it has no stored view and needs only to be nulled in
        // unbind().
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Titlebar.class);
        view = Utils.findRequiredView(source, R.id.re_lock_detail, "field 'reLockDetail' and method 'onViewClicked'");
        target.reLockDetail = Utils.castView(view, R.id.re_lock_detail, "field 'reLockDetail'", RelativeLayout.class);
        reLockDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every row forwards to onViewClicked, which switches on the view's id to decide
                // what to do.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_rest_lock, "field 'tvRestLock' and method 'onViewClicked'");
        target.tvRestLock = Utils.castView(view, R.id.tv_rest_lock, "field 'tvRestLock'", RelativeLayout.class);
        tvRestLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_found_lock, "field 'tvFoundLock' and method 'onViewClicked'");
        target.tvFoundLock = Utils.castView(view, R.id.tv_found_lock, "field 'tvFoundLock'", RelativeLayout.class);
        tvFoundLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_wifi, "field 'reWifi' and method 'onViewClicked'");
        target.reWifi = Utils.castView(view, R.id.re_wifi, "field 'reWifi'", RelativeLayout.class);
        reWifiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_wifi_detail, "field 'reWifiDetail' and method 'onViewClicked'");
        target.reWifiDetail = Utils.castView(view, R.id.re_wifi_detail, "field 'reWifiDetail'", RelativeLayout.class);
        reWifiDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titlebar = null;
        target.reLockDetail = null;
        target.tvRestLock = null;
        target.tvFoundLock = null;
        target.reWifi = null;
        target.reWifiDetail = null;

        // Removing each listener releases its reference to the activity held by the anonymous
        // listener.
        reLockDetailView.setOnClickListener(null);
        reLockDetailView = null;
        tvRestLockView.setOnClickListener(null);
        tvRestLockView = null;
        tvFoundLockView.setOnClickListener(null);
        tvFoundLockView = null;
        reWifiView.setOnClickListener(null);
        reWifiView = null;
        reWifiDetailView.setOnClickListener(null);
        reWifiDetailView = null;

        // A later unbind() call now fails at the null check instead of running twice.
        this.target = null;
    }
}
