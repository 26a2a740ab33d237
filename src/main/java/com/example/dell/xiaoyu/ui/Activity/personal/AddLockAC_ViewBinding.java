/*
 * Butter Knife binding for AddLockAC: the constructor finds seven views, assigns them to the
 * activity's fields, and sends clicks on the add button to AddLock. unbind nulls the fields,
 * removes the button's listener and refuses a second call.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class AddLockAC_ViewBinding<T extends AddLockAC> implements Unbinder {
    protected T target;
    /**
     * Only the add button gets a listener, so it is the only view kept for unbind.
     */
    private View btnAddLockView;

    public AddLockAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the given description if the id is missing or the view
        // is not of the stated type.
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.llTip2 = Utils.findRequiredViewAsType(source, R.id.ll_tip2, "field 'llTip2'", LinearLayout.class);
        target.tvConnectToWifiFailed = Utils.findRequiredViewAsType(source, R.id.tv_connect_to_wifi_failed, "field 'tvConnectToWifiFailed'", TextView.class);
        target.ivLyq = Utils.findRequiredViewAsType(source, R.id.iv_lyq, "field 'ivLyq'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_add_lock, "field 'btn_add_lock' and method 'AddLock'");
        target.btn_add_lock = Utils.castView(view, R.id.btn_add_lock, "field 'btn_add_lock'", Button.class);
        btnAddLockView = view;
        // The debouncing listener drops a repeat tap that arrives before the first is handled, so
        // ScanAddLockAC is not started twice by one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.AddLock(v);
            }
        });
        target.img_config = Utils.findRequiredViewAsType(source, R.id.img_config, "field 'img_config'", ImageView.class);
        target.tv_config = Utils.findRequiredViewAsType(source, R.id.tv_config, "field 'tv_config'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTip = null;
        target.llTip2 = null;
        target.tvConnectToWifiFailed = null;
        target.ivLyq = null;
        target.btn_add_lock = null;
        target.img_config = null;
        target.tv_config = null;

        // Detaching the listener drops its reference to the activity through target.
        btnAddLockView.setOnClickListener(null);
        btnAddLockView = null;

        this.target = null;
    }
}
