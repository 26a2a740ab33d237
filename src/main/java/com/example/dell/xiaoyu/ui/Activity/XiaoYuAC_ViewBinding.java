/*
 * Fills XiaoYuAC's three bound view fields from views under a source view and nulls them again on
 * unbind; the title bar is not among them.
 */
package com.example.dell.xiaoyu.ui.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class XiaoYuAC_ViewBinding<T extends XiaoYuAC> implements Unbinder {
    protected T target;


    /**
     * Each lookup requires the view to exist with the given type, and the quoted name identifies
     * the field in any error.
     */
    public XiaoYuAC_ViewBinding(T target, View source) {
        this.target = target;


        target.tv_version = Utils.findRequiredViewAsType(source,
                R.id.tv_version, "field 'tv_version'", TextView.class);
        target.img_app_update = Utils.findRequiredViewAsType(source,
                R.id.img_app_update, "field 'img_app_update'", ImageView.class);
        target.re_app_update = Utils.findRequiredViewAsType(source,
                R.id.re_app_update, "field 're_app_update'", RelativeLayout.class);


    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");


        target.tv_version = null;
        target.img_app_update = null;
        target.re_app_update = null;


        this.target = null;
    }
}
