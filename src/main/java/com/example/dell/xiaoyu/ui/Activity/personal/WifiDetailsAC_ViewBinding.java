/*
 * Binds the Wi-Fi name and password text views to tvWifiName and tvWifiPwd. unbind clears both
 * fields and throws IllegalStateException if called a second time.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class WifiDetailsAC_ViewBinding<T extends WifiDetailsAC> implements Unbinder {
    protected T target;

    public WifiDetailsAC_ViewBinding(final T target, View source) {
        this.target = target;
        // The quoted string names the field in the error thrown when the id is missing or the view
        // is not a TextView.
        target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_details_name, "field 'tvWifiName'", TextView.class);
        target.tvWifiPwd = Utils.findRequiredViewAsType(source, R.id.tv_wifi_details_pwd, "field 'tvWifiPwd'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvWifiName = null;
        target.tvWifiPwd = null;
        this.target = null;
    }
}
