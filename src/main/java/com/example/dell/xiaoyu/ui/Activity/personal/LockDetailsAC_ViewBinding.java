/*
 * Binds LockDetailsAC's lock-detail views: the back icon, ten numbered buttons, name and firmware
 * rows, and the labels for lock name, number, time, type, version, fingerprint counts and the
 * battery image. Taps are split across two debouncing listeners: the ten buttons call
 * onViewClicked and the lock-name row calls LockSet. unbind nulls every field and detaches both
 * listeners. It may run only once, because a second call finds target cleared and throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class LockDetailsAC_ViewBinding<T extends LockDetailsAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public LockDetailsAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", Button.class);
        target.btn10 = Utils.findRequiredViewAsType(source, R.id.btn10, "field 'btn10'", Button.class);
        target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", Button.class);
        target.btn3 = Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btn3'", Button.class);
        target.btn4 = Utils.findRequiredViewAsType(source, R.id.btn4, "field 'btn4'", Button.class);
        target.btn5 = Utils.findRequiredViewAsType(source, R.id.btn5, "field 'btn5'", Button.class);
        target.btn6 = Utils.findRequiredViewAsType(source, R.id.btn6, "field 'btn6'", Button.class);
        target.btn7 = Utils.findRequiredViewAsType(source, R.id.btn7, "field 'btn7'", Button.class);
        target.btn8 = Utils.findRequiredViewAsType(source, R.id.btn8, "field 'btn8'", Button.class);
        target.btn9 = Utils.findRequiredViewAsType(source, R.id.btn9, "field 'btn9'", Button.class);
        target.new_update = Utils.findRequiredViewAsType(source, R.id.new_update, "field 'new_update'", ImageView.class);
        target.re_firmware_version = Utils.findRequiredViewAsType(source, R.id.re_firmware_version, "field 're_firmware_version'", RelativeLayout.class);
        target.re_lock_name = Utils.findRequiredViewAsType(source, R.id.re_lock_name, "field 're_lock_name'", RelativeLayout.class);
        target.tv_ingerprint_number = Utils.findRequiredViewAsType(source, R.id.tv_ingerprint_number, "field 'tv_ingerprint_number'", TextView.class);
        target.tv_ingerprint_number_max = Utils.findRequiredViewAsType(source, R.id.tv_ingerprint_number_max, "field 'tv_ingerprint_number_max'", TextView.class);
        // This view is bound as an ImageView, so the activity must declare the field with that
        // type, or the cast fails.
        target.tv_lock_electricity = Utils.findRequiredViewAsType(source, R.id.tv_lock_electricity, "field 'tv_lock_electricity'", ImageView.class);
        target.tv_lock_name = Utils.findRequiredViewAsType(source, R.id.tv_lock_name, "field 'tv_lock_name'", TextView.class);
        target.tv_lock_number = Utils.findRequiredViewAsType(source, R.id.tv_lock_number, "field 'tv_lock_number'", TextView.class);
        target.tv_lock_time = Utils.findRequiredViewAsType(source, R.id.tv_lock_time, "field 'tv_lock_time'", TextView.class);
        target.tv_lock_type = Utils.findRequiredViewAsType(source, R.id.tv_lock_type, "field 'tv_lock_type'", TextView.class);
        target.tv_lock_version = Utils.findRequiredViewAsType(source, R.id.tv_lock_version, "field 'tv_lock_version'", TextView.class);
        // Shared by btn1 through btn10, so onViewClicked must tell them apart by the view it
        // receives.
        DebouncingOnClickListener buttons = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // Used only for re_lock_name. back, new_update and re_firmware_version receive no click
        // handler from this binding.
        DebouncingOnClickListener name = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockSet(v);
            }
        };
        // Built from the target fields assigned above, so it must come after them; otherwise it
        // would hold nulls and the loop below would throw.
        clickViews = new View[]{target.btn1, target.btn2, target.btn3, target.btn4, target.btn5,
                target.btn6, target.btn7, target.btn8, target.btn9, target.btn10, target.re_lock_name};
        for (View view : clickViews) {
            // Chooses by reference: only the lock-name row gets the LockSet listener, and the
            // other ten views get the button listener.
            view.setOnClickListener(view == target.re_lock_name ? name : buttons);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.back = null;
        target.btn1 = null;
        target.btn10 = null;
        target.btn2 = null;
        target.btn3 = null;
        target.btn4 = null;
        target.btn5 = null;
        target.btn6 = null;
        target.btn7 = null;
        target.btn8 = null;
        target.btn9 = null;
        target.new_update = null;
        target.re_firmware_version = null;
        target.re_lock_name = null;
        target.tv_ingerprint_number = null;
        target.tv_ingerprint_number_max = null;
        target.tv_lock_electricity = null;
        target.tv_lock_name = null;
        target.tv_lock_number = null;
        target.tv_lock_time = null;
        target.tv_lock_type = null;
        target.tv_lock_version = null;
        // The fields are already null at this point, but clickViews keeps its own references, so
        // the listeners can still be removed.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
