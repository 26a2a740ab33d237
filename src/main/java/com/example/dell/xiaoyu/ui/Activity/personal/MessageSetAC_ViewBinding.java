/*
 * Connects a MessageSetAC to its layout. It looks up the back button, the message switch, two time
 * labels and the time row, stores them in the activity's fields, and sends clicks on the back
 * button and the time row to UserPermissions. unbind() reverses this once, nulling the fields and
 * removing both listeners.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;

public class MessageSetAC_ViewBinding<T extends MessageSetAC> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind() can remove the click listener.
     */
    private View backView;

    private View timeRowView;

    public MessageSetAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, so the layout must contain every view
        // looked up here.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'UserPermissions'");
        target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageButton.class);
        backView = view;
        // DebouncingOnClickListener ignores clicks that arrive right after one it has just
        // handled, so rapid taps reach UserPermissions once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.UserPermissions(v);
            }
        });
        // These three views get no listener here, so they are not stored for unbind().
        target.sw_msg = Utils.findRequiredViewAsType(source, R.id.sw_msg, "field 'sw_msg'", Switch.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvTimeTip = Utils.findRequiredViewAsType(source, R.id.tv_time_tip, "field 'tvTimeTip'", TextView.class);
        // The row has no field in the activity, and only its listener is bound.
        view = Utils.findRequiredView(source, R.id.rl_tv_time, "method 'UserPermissions'");
        timeRowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.UserPermissions(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind() may run only once, because a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.img_back = null;
        target.sw_msg = null;
        target.tvTime = null;
        target.tvTimeTip = null;

        backView.setOnClickListener(null);
        backView = null;
        timeRowView.setOnClickListener(null);
        timeRowView = null;

        this.target = null;
    }
}
