/*
 * Binds the power saving screen's state and sleep time text views to the activity's tvState and
 * tvRest fields. unbind sets both back to null and forgets the target, and it throws if that was
 * already done.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class SavePowerAC_ViewBinding<T extends SavePowerAC> implements Unbinder {
    protected T target;

    public SavePowerAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_save_power_state, "field 'tvState'", TextView.class);
        target.tvRest = Utils.findRequiredViewAsType(source, R.id.tv_save_power_rest, "field 'tvRest'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvState = null;
        target.tvRest = null;
        this.target = null;
    }
}
