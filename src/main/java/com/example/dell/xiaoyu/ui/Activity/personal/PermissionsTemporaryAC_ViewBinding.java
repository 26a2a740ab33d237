/*
 * Binds the five annotated views of PermissionsTemporaryAC in the ButterKnife pattern. The
 * constructor looks up each view by id, casts it into the activity's field and routes its clicks
 * to UserPermissions. Each view is also kept here, so that unbind can later detach its listener.
 * unbind clears the activity's fields, removes the listeners and drops the target, and a second
 * call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class PermissionsTemporaryAC_ViewBinding<T extends PermissionsTemporaryAC> implements Unbinder {
    protected T target;
    private View imgBackView;
    private View tvOkView;
    private View tvBeginTimeView;
    private View tvEndTimeView;
    private View tvOpenNumView;

    public PermissionsTemporaryAC_ViewBinding(final T target, View source){
        this.target=target;

        // findRequiredView throws an exception naming the field and method when the id is missing
        // from the layout, so binding stops at the first absent view.
        View img_backSource = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'UserPermissions'");
        target.img_back = Utils.castView(img_backSource, R.id.img_back, "field 'img_back'", ImageButton.class);
        imgBackView = img_backSource;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs its re-enable post, so a quick double tap does not reach UserPermissions
        // twice.
        img_backSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.UserPermissions(p0);
            }
        });

        View tv_okSource = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'UserPermissions'");
        target.tv_ok = Utils.castView(tv_okSource, R.id.tv_ok, "field 'tv_ok'", TextView.class);
        tvOkView = tv_okSource;
        tv_okSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.UserPermissions(p0);
            }
        });

        View tv_begin_timeSource = Utils.findRequiredView(source, R.id.tv_begin_time, "field 'tv_begin_time' and method 'UserPermissions'");
        target.tv_begin_time = Utils.castView(tv_begin_timeSource, R.id.tv_begin_time, "field 'tv_begin_time'", TextView.class);
        tvBeginTimeView = tv_begin_timeSource;
        tv_begin_timeSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.UserPermissions(p0);
            }
        });

        View tv_end_timeSource = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time' and method 'UserPermissions'");
        target.tv_end_time = Utils.castView(tv_end_timeSource, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
        tvEndTimeView = tv_end_timeSource;
        tv_end_timeSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.UserPermissions(p0);
            }
        });

        // The id tv_open_num fills the camel-case field tvOpenNum, and the description strings
        // name that field for error messages.
        View tv_open_numSource = Utils.findRequiredView(source, R.id.tv_open_num, "field 'tvOpenNum' and method 'UserPermissions'");
        target.tvOpenNum = Utils.castView(tv_open_numSource, R.id.tv_open_num, "field 'tvOpenNum'", TextView.class);
        tvOpenNumView = tv_open_numSource;
        tv_open_numSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.UserPermissions(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;

        // target is null only after an earlier unbind, so a repeated call fails here instead of on
        // the views already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The activity's view fields are cleared first. The listeners are then removed from the
        // views held by this object, which is why the constructor stored them.
        target.img_back = null;
        target.tv_ok = null;
        target.tv_begin_time = null;
        target.tv_end_time = null;
        target.tvOpenNum = null;

        this.imgBackView.setOnClickListener(null);
        this.imgBackView = null;
        this.tvOkView.setOnClickListener(null);
        this.tvOkView = null;
        this.tvBeginTimeView.setOnClickListener(null);
        this.tvBeginTimeView=null;
        this.tvEndTimeView.setOnClickListener(null);
        this.tvEndTimeView=null;
        this.tvOpenNumView.setOnClickListener(null);
        this.tvOpenNumView=null;

        this.target = null;
    }
}
