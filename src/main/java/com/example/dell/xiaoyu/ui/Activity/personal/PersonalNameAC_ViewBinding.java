/*
 * Binds PersonalNameAC's name box and routes taps on the save button to onViewClicked through a
 * debouncing listener. unbind nulls the field, detaches the listener and clears target, so a
 * second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.view.ClearableEditText;

public class PersonalNameAC_ViewBinding<T extends PersonalNameAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public PersonalNameAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.edPersonalName = Utils.findRequiredViewAsType(source, R.id.ed_personal_name, "field 'edPersonalName'", ClearableEditText.class);
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // The save button has no field on the activity, so this array holds the only reference
        // that unbind needs.
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.btn_personal_name_save, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.edPersonalName = null;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
