/*
 * Connects BlueToothPairAC's view fields to its layout and sends clicks on the back button and the
 * rescan text to onViewClicked. The constructor looks up and casts each view by id. unbind clears
 * those fields and detaches the listeners, and it may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cunoraz.gifview.library.GifView;
import com.example.dell.xiaoyu.R;

public class BlueToothPairAC_ViewBinding<T extends BlueToothPairAC> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value marks the bindings as released.
     */
    protected T target;
    /**
     * The two click views are kept so that unbind can detach their listeners.
     */
    private View backView;
    private View rescanView;

    public BlueToothPairAC_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws, naming the field, when the id is missing, so the layout must
        // contain every id used here.
        view = Utils.findRequiredView(source, R.id.blue_pair_back, "field 'bluePairBack' and method 'onViewClicked'");
        target.bluePairBack = Utils.castView(view, R.id.blue_pair_back, "field 'bluePairBack'", ImageButton.class);
        backView = view;
        // The listener passes the view on, and onViewClicked tells back and rescan apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.bluePairScanLl = Utils.findRequiredViewAsType(source, R.id.blue_pair_scan_ll, "field 'bluePairScanLl'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.deviceNullFa = Utils.findRequiredViewAsType(source, R.id.device_null_fa, "field 'deviceNullFa'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.blue_pair_rescan, "field 'bluePairRescan' and method 'onViewClicked'");
        target.bluePairRescan = Utils.castView(view, R.id.blue_pair_rescan, "field 'bluePairRescan'", TextView.class);
        rescanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.gif1 = Utils.findRequiredViewAsType(source, R.id.gif1, "field 'gif1'", GifView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second unbind throws instead of doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.bluePairBack = null;
            target.bluePairScanLl = null;
            target.recyclerView = null;
            target.deviceNullFa = null;
            target.bluePairRescan = null;
            target.gif1 = null;
            // Detaching the listeners stops the views from reaching the activity through these
            // anonymous listeners.
            backView.setOnClickListener(null);
            backView = null;
            rescanView.setOnClickListener(null);
            rescanView = null;
            this.target = null;
        }
    }
}
