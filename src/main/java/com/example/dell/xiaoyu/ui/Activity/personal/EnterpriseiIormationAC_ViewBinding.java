/*
 * Fills EnterpriseiIormationAC's title, caption, QR image and refresh fields from the source view.
 * Clicks on refresh and on the back control go to onViewClicked through debouncing listeners. The
 * back control has no field on the target, only a listener. unbind nulls the four fields and
 * detaches both listeners, and throws IllegalStateException if it is called a second time.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class EnterpriseiIormationAC_ViewBinding<T extends EnterpriseiIormationAC> implements Unbinder {
    protected T target;
    /**
     * Holds the views whose listeners unbind must clear. The back view is kept only here, since
     * the target has no field for it.
     */
    private View refreshView;
    private View backView;
    public EnterpriseiIormationAC_ViewBinding(final T target, View source) {
        this.target = target;

            target.iorTitle = Utils.findRequiredViewAsType(source, R.id.ior_title, "field 'iorTitle'", TextView.class);
            target.scanToJoin = Utils.findRequiredViewAsType(source, R.id.scan_to_join, "field 'scanToJoin'", TextView.class);
            target.qr_code = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qr_code'", ImageView.class);
            View view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'onViewClicked'");
            target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
            refreshView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
            // The same local variable is reused for the back control, which is looked up only to
            // attach its click listener.
            view = Utils.findRequiredView(source, R.id.enterprise_manager_back, "method 'onViewClicked'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });

    }

    @Override
    public void unbind() {
        // Reading target and then nulling it makes a repeated unbind fail at once.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

            target.iorTitle = null;
            target.scanToJoin = null;
            target.qr_code = null;
            target.refresh = null;

            // Listeners are detached from the held views because the target no longer references
            // the back control at all.
            refreshView.setOnClickListener(null);
            refreshView = null;
            backView.setOnClickListener(null);
            backView = null;

    }
}
