/*
 * Binds the problem list's RecyclerView and empty-state TextView onto the activity's fields,
 * failing if either id is missing or has another type. unbind nulls both fields and may be called
 * only once.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ProblemListAC_ViewBinding<T extends ProblemListAC> implements Unbinder {
    protected T target;

    public ProblemListAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.problem_list_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvNull = Utils.findRequiredViewAsType(source, R.id.problem_list_null, "field 'tvNull'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After the first unbind, target is null, so a repeat call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;
        target.tvNull = null;
        this.target = null;
    }
}
