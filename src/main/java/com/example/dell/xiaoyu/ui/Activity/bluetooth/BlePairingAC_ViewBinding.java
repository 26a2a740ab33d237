/*
 * Binds each view field of BlePairingAC to the view with its id in the given source view, and
 * throws during construction if any view is missing or of the wrong type. The back, Next and retry
 * views get debounced click listeners that all call onViewClicked. Those View references are kept
 * so that unbind can remove the listeners. unbind clears every bound field and may run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class BlePairingAC_ViewBinding<T extends BlePairingAC> implements Unbinder {
    /**
     * The bound activity; unbind nulls it and uses that null to reject a second call.
     */
    protected T target;

    /**
     * Kept so unbind can remove the click listeners.
     */
    private View blePairingBackView;
    private View btnNextView;
    private View btnReconView;

    /**
     * The description strings name the field and method and appear in the exception raised when an
     * id is missing.
     */
    public BlePairingAC_ViewBinding(final T target, View source) {
        this.target = target;

        View blePairingBackV = Utils.findRequiredView(source, R.id.ble_pairing_back, "field 'blePairingBack' and method 'onViewClicked'");
        target.blePairingBack = Utils.castView(blePairingBackV, R.id.ble_pairing_back, "field 'blePairingBack'", ImageButton.class);
        blePairingBackView = blePairingBackV;
        // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
        blePairingBackV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // These views have no click handling, so only a typed lookup is needed.
        target.ivBlePairingDevice = Utils.findRequiredViewAsType(source, R.id.iv_ble_pairing_device, "field 'ivBlePairingDevice'", ImageView.class);
        target.tvBlePairingState = Utils.findRequiredViewAsType(source, R.id.tv_ble_pairing_state, "field 'tvBlePairingState'", TextView.class);
        target.llBlePairingFailure = Utils.findRequiredViewAsType(source, R.id.ll_ble_pairing_failure, "field 'llBlePairingFailure'", LinearLayout.class);

        View btnNextV = Utils.findRequiredView(source, R.id.btn_ble_pairing_next, "field 'btnBlePairingNext' and method 'onViewClicked'");
        target.btnBlePairingNext = Utils.castView(btnNextV, R.id.btn_ble_pairing_next, "field 'btnBlePairingNext'", Button.class);
        btnNextView = btnNextV;
        btnNextV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.ivShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivShow'", ImageView.class);
        target.tvBlePairingId = Utils.findRequiredViewAsType(source, R.id.tv_ble_pairing_id, "field 'tvBlePairingId'", TextView.class);

        View btnReconV = Utils.findRequiredView(source, R.id.btn_ble_pairing_recon, "field 'btnBlePairingRecon' and method 'onViewClicked'");
        target.btnBlePairingRecon = Utils.castView(btnReconV, R.id.btn_ble_pairing_recon, "field 'btnBlePairingRecon'", Button.class);
        btnReconView = btnReconV;
        btnReconV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.ivBlePairingPhone = Utils.findRequiredViewAsType(source, R.id.iv_ble_pairing_phone, "field 'ivBlePairingPhone'", ImageView.class);
        target.tvBlePairingType = Utils.findRequiredViewAsType(source, R.id.tv_ble_pairing_device_type, "field 'tvBlePairingType'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.blePairingBack = null;
        target.ivBlePairingDevice = null;
        target.tvBlePairingState = null;
        target.llBlePairingFailure = null;
        target.btnBlePairingNext = null;
        target.ivShow = null;
        target.tvBlePairingId = null;
        target.btnBlePairingRecon = null;
        target.ivBlePairingPhone = null;
        target.tvBlePairingType = null;

        // Listeners are removed so the views no longer reference the activity.
        blePairingBackView.setOnClickListener(null);
        blePairingBackView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        btnReconView.setOnClickListener(null);
        btnReconView = null;

        this.target = null;
    }
}
