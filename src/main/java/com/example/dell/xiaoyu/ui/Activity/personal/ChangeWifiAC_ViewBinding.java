/*
 * Binds ChangeWifiAC's eight view fields by id and routes Complete button clicks to onViewClicked;
 * unbind nulls those fields and removes the listener. A layout missing any of these ids makes the
 * constructor throw with the field's description.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;

public class ChangeWifiAC_ViewBinding<T extends ChangeWifiAC> implements Unbinder {
    protected T target;

    private View btnCompleteView;

    public ChangeWifiAC_ViewBinding(final T target, View view) {
        this.target = target;

        target.titlebar = Utils.findRequiredViewAsType(view, R.id.titlebar, "field 'titlebar'", Titlebar.class);
        target.img_config = Utils.findRequiredViewAsType(view, R.id.img_config, "field 'img_config'", ImageView.class);
        target.tvTip = Utils.findRequiredViewAsType(view, R.id.tv_config, "field 'tvTip'", TextView.class);
        target.llTip2 = Utils.findRequiredViewAsType(view, R.id.ll_tip2, "field 'llTip2'", LinearLayout.class);
        target.tvConnectToWifiFailed = Utils.findRequiredViewAsType(view, R.id.tv_connect_to_wifi_failed, "field 'tvConnectToWifiFailed'", TextView.class);
        // btn_complete is looked up once and used both for the btnComplete field and for the click
        // listener, and the view is kept so unbind can detach it.
        View btnCompleteView = Utils.findRequiredView(view, R.id.btn_complete, "field 'btnComplete' and method 'onViewClicked'");
        target.btnComplete = Utils.castView(btnCompleteView, R.id.btn_complete, "field 'btnComplete'", Button.class);
        this.btnCompleteView = btnCompleteView;
        // The debouncing listener filters quick repeat taps, so a fast double tap on Complete
        // calls finish once.
        btnCompleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivLyq = Utils.findRequiredViewAsType(view, R.id.iv_lyq, "field 'ivLyq'", ImageView.class);
        target.cRecyclerView = Utils.findRequiredViewAsType(view, R.id.c_recyclerView, "field 'cRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titlebar = null;
        target.img_config = null;
        target.tvTip = null;
        target.llTip2 = null;
        target.tvConnectToWifiFailed = null;
        target.btnComplete = null;
        target.ivLyq = null;
        target.cRecyclerView = null;

        // Only Complete had a listener, so it is the only view detached here; this leaves the view
        // without a reference back to the activity.
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;

        this.target = null;
    }
}
