/*
 * Binds JoinEnterpriseAC's two labels and two edit boxes from the layout and sends taps on the
 * post button to onViewClicked through a debouncing listener. The constructor fills the activity's
 * fields. unbind nulls them and detaches the listener. A second unbind finds target already null
 * and throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class JoinEnterpriseAC_ViewBinding<T extends JoinEnterpriseAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public JoinEnterpriseAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.tvJoinName = Utils.findRequiredViewAsType(source, R.id.tv_join_name, "field 'tvJoinName'", TextView.class);
        target.tvJoinCode = Utils.findRequiredViewAsType(source, R.id.tv_join_code, "field 'tvJoinCode'", TextView.class);
        target.edJoinName = Utils.findRequiredViewAsType(source, R.id.ed_join_name, "field 'edJoinName'", EditText.class);
        target.edJoinNote = Utils.findRequiredViewAsType(source, R.id.ed_join_note, "field 'edJoinNote'", EditText.class);
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // The post button has no field on the activity, so this array is its only reference, which
        // unbind uses to remove the listener.
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.btn_join_post, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvJoinName = null;
        target.tvJoinCode = null;
        target.edJoinName = null;
        target.edJoinNote = null;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
