/*
 * Binds MembersAddAC's views to its fields. The constructor looks up each required view in source
 * and casts it into the target's field. For img_back, tv_ok, re_bumen and img_contact it also
 * keeps the view and installs a debouncing click listener that calls lick. unbind reverses this by
 * nulling the eight fields and removing the four listeners. It works only once: it clears target,
 * and a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class MembersAddAC_ViewBinding<T extends MembersAddAC> implements Unbinder {
    protected T target;

    /**
     * These four views are kept only so unbind can remove the click listeners set on them.
     */
    private View viewImgBack;
    private View viewTvOk;
    private View viewReBumen;
    private View viewImgContact;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is absent from source, and
     * castView throws on the wrong widget type. The description strings name the field in that
     * error.
     */
    public MembersAddAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'lick'");
        target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageButton.class);
        viewImgBack = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap does not run lick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'lick'");
        target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", Button.class);
        viewTvOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", EditText.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", EditText.class);
        target.tv_beizhu = Utils.findRequiredViewAsType(source, R.id.tv_beizhu, "field 'tv_beizhu'", EditText.class);
        view = Utils.findRequiredView(source, R.id.re_bumen, "field 're_bumen' and method 'lick'");
        target.re_bumen = Utils.castView(view, R.id.re_bumen, "field 're_bumen'", RelativeLayout.class);
        viewReBumen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
        target.tv_bumen_name = Utils.findRequiredViewAsType(source, R.id.tv_bumen_name, "field 'tv_bumen_name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_contact, "field 'img_contact' and method 'lick'");
        target.img_contact = Utils.castView(view, R.id.img_contact, "field 'img_contact'", ImageView.class);
        viewImgContact = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throwing here marks a second unbind, because the last step below sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.img_back = null;
        target.tv_ok = null;
        target.tv_phone = null;
        target.tv_name = null;
        target.tv_beizhu = null;
        target.re_bumen = null;
        target.tv_bumen_name = null;
        target.img_contact = null;

        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewTvOk.setOnClickListener(null);
        viewTvOk = null;
        viewReBumen.setOnClickListener(null);
        viewReBumen = null;
        viewImgContact.setOnClickListener(null);
        viewImgContact = null;

        this.target = null;
    }
}
