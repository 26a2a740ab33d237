/*
 * ButterKnife binder for ScenceCJAC. It finds the back button and the create and join rows, stores
 * them on the target, and routes their clicks through debouncing listeners to onViewClicked. It
 * keeps its own references to the three views so unbind can remove their listeners and null the
 * target's fields; unbind can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScenceCJAC_ViewBinding<T extends ScenceCJAC> implements Unbinder {
    protected T target;
    private View viewScenceCjBack;
    private View viewRlCreate;
    private View viewRlJoin;

    public ScenceCJAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws with this description if the layout has no view with this id, so renaming an id
        // in the layout without changing it here fails at bind time.
        view = Utils.findRequiredView(source, R.id.scence_cj_back, "field 'scenceCjBack' and method 'onViewClicked'");
        // castView checks that the found view is an ImageButton before assigning it to the target
        // field.
        target.scenceCjBack = Utils.castView(view, R.id.scence_cj_back, "field 'scenceCjBack'", ImageButton.class);
        viewScenceCjBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_create, "field 'rlCreate' and method 'onViewClicked'");
        target.rlCreate = Utils.castView(view, R.id.rl_create, "field 'rlCreate'", RelativeLayout.class);
        viewRlCreate = view;
        // Every listener forwards to the same onViewClicked, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_join, "field 'rlJoin' and method 'onViewClicked'");
        target.rlJoin = Utils.castView(view, R.id.rl_join, "field 'rlJoin'", RelativeLayout.class);
        viewRlJoin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind is refused, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.scenceCjBack = null;
        target.rlCreate = null;
        target.rlJoin = null;

        // Detaching the listeners keeps the views from holding the activity through the anonymous
        // classes.
        viewScenceCjBack.setOnClickListener(null);
        viewScenceCjBack = null;
        viewRlCreate.setOnClickListener(null);
        viewRlCreate = null;
        viewRlJoin.setOnClickListener(null);
        viewRlJoin = null;

        // Marks this binder as unbound.
        this.target = null;
    }
}
