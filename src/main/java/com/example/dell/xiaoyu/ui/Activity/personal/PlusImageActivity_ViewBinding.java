/*
 * Binds the image pager view to the activity's viewPager field and clears it again on unbind; a
 * second unbind throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PlusImageActivity_ViewBinding<T extends PlusImageActivity> implements Unbinder {
    protected T target;

    public PlusImageActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Throws if the layout has no plus_image_viewPager or if that view is not a ViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.plus_image_viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.viewPager = null;
        this.target = null;
    }
}
