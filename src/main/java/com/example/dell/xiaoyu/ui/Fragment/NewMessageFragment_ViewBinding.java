/*
 * Connects NewMessageFragment's annotated fields to views found by id in the inflated layout.
 * Clicks on the date image and the login button are routed to its onViewClicked through debouncing
 * listeners. The constructor does every lookup and fails on any required view that is missing or
 * of the wrong type; unbind reverses each assignment and listener.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class NewMessageFragment_ViewBinding<T extends NewMessageFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listeners after the target's fields are cleared.
     */
    private View imgDateView;
    private View loginButtonView;

    public NewMessageFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        // img_date is both a field and a click target, so it is fetched untyped for the listener
        // and cast separately for the field.
        View view1 = Utils.findRequiredView(source, R.id.img_date, "field 'imgDate' and method 'onViewClicked'");
        target.imgDate = Utils.castView(view1, R.id.img_date, "field 'imgDate'", ImageView.class);
        imgDateView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }

        });
        target.messageUnLogin = Utils.findRequiredViewAsType(source, R.id.message_unLogin, "field 'messageUnLogin'", RelativeLayout.class);
        // The login button has no field, only the click handler.
        View view2 = Utils.findRequiredView(source, R.id.btn_message_unLogin_login, "method 'onViewClicked'");
        loginButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }

        });
    }

    @Override
    public void unbind() {
        T target = this.target;

        // A null target means unbind has already run, so a second call throws rather than passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabLayout = null;
        target.mViewPager = null;
        target.imgDate = null;
        target.messageUnLogin = null;

        imgDateView.setOnClickListener(null);
        imgDateView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;

        this.target = null;
    }
}
