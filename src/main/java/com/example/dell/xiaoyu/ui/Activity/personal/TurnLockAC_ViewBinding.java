/*
 * Binds five of the activity's views onto its same-named fields: the code button, the phone and
 * code inputs, the contact image and the add button. Clicks on three of them go to the activity's
 * lick method. unbind clears all five fields and the three listeners, and can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class TurnLockAC_ViewBinding<T extends TurnLockAC> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public TurnLockAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.btn_admin_code = Utils.findRequiredViewAsType(source, R.id.btn_admin_code, "field 'btn_admin_code'", TextView.class);
        target.ed_add_phone = Utils.findRequiredViewAsType(source, R.id.ed_add_phone, "field 'ed_add_phone'", EditText.class);
        target.ed_mobile_code = Utils.findRequiredViewAsType(source, R.id.ed_mobile_code, "field 'ed_mobile_code'", EditText.class);
        target.img_contact = Utils.findRequiredViewAsType(source, R.id.img_contact, "field 'img_contact'", ImageView.class);
        target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", Button.class);
        // One listener serves all three views, and rapid repeat clicks are filtered before lick is
        // called with the tapped view.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lick(v);
            }
        };
        // The array is built from the fields just assigned, so the lookups above must come first.
        // The two EditText inputs get no click listener.
        clickViews = new View[]{target.btn_admin_code, target.img_contact, target.btn_add};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.btn_admin_code = null;
        target.ed_add_phone = null;
        target.ed_mobile_code = null;
        target.img_contact = null;
        target.btn_add = null;
        // clickViews still holds the views after the fields are nulled, so their listeners can
        // still be removed here.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
