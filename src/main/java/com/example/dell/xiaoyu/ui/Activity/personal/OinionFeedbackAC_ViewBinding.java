/*
 * Butter Knife binding for the feedback screen. Utils.findRequiredView makes the constructor throw
 * if a bound id is missing from the layout. The button is kept in viewFeedback so unbind can
 * detach the same listener the constructor attached.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;

/**
 * Connects the layout views to OinionFeedbackAC and routes btn_feedback clicks to OinionFeedback.
 * unbind() undoes this.
 */
public class OinionFeedbackAC_ViewBinding<T extends OinionFeedbackAC> implements Unbinder {
    protected T target;
    private View viewFeedback;

    public OinionFeedbackAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_feedback, "field 'btn_feedback' and method 'OinionFeedback'");
        target.btn_feedback = Utils.castView(view, R.id.btn_feedback, "field 'btn_feedback'", Button.class);
        viewFeedback = view;
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a fast double tap calls OinionFeedback only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OinionFeedback(v);
            }
        });
        target.et_context = Utils.findRequiredViewAsType(source, R.id.et_context, "field 'et_context'", EditText.class);
        target.tvCounts = Utils.findRequiredViewAsType(source, R.id.tv_counts, "field 'tvCounts'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() call throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears the activity's view fields so the activity holds no views after unbinding.
        target.btn_feedback = null;
        target.et_context = null;
        target.tvCounts = null;
        target.etPhone = null;
        target.radioGroup = null;

        viewFeedback.setOnClickListener(null);
        viewFeedback = null;

        this.target = null;
    }
}
