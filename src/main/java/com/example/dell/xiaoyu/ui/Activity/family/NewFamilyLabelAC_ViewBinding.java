/*
 * Butter Knife binding for NewFamilyLabelAC: the constructor finds the back button, confirm text
 * and name field in the inflated view and assigns them to the activity's fields. It routes clicks
 * on the first two to onViewClicked. unbind clears those fields and listeners, and may run only
 * once.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class NewFamilyLabelAC_ViewBinding<T extends NewFamilyLabelAC> implements Unbinder {
    protected T target;
    /**
     * Clickable views are kept here so unbind can detach their listeners after the activity's
     * fields are nulled.
     */
    private View newFamilyBackView;
    private View btnNewFamilyRightView;

    public NewFamilyLabelAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.new_family_back, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = Utils.castView(view, R.id.new_family_back, "field 'backBtn'", ImageButton.class);
        newFamilyBackView = view;
        // The debouncing listener drops a repeat click that arrives before the main thread has
        // handled the first, so a quick double tap sends one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_new_family_right, "field 'btnNewFamilyRight' and method 'onViewClicked'");
        target.btnNewFamilyRight = Utils.castView(view, R.id.btn_new_family_right, "field 'btnNewFamilyRight'", TextView.class);
        btnNewFamilyRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.familyName = Utils.findRequiredViewAsType(source, R.id.family_name, "field 'familyName'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backBtn = null;
        target.btnNewFamilyRight = null;
        target.familyName = null;

        newFamilyBackView.setOnClickListener(null);
        newFamilyBackView = null;
        btnNewFamilyRightView.setOnClickListener(null);
        btnNewFamilyRightView = null;

        this.target = null;
    }
}
