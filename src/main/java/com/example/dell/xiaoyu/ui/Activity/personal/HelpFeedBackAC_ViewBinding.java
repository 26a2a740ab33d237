/*
 * Binds HelpFeedBackAC's four annotated view fields from the inflated layout and sends clicks on
 * the post button to onViewClicked; unbind undoes all of it, once. The required-view helpers throw
 * if an id is absent or the view has the wrong type, and they use the quoted field names in that
 * error. So the layout must contain all four ids with matching types.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;

public class HelpFeedBackAC_ViewBinding<T extends HelpFeedBackAC> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the same view it was set on.
     */
    private View btnPostView;

    public HelpFeedBackAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.helpTitleBar = Utils.findRequiredViewAsType(source, R.id.help_titleBar, "field 'helpTitleBar'", Titlebar.class);
        view = Utils.findRequiredView(source, R.id.btn_feedback_post, "field 'btnPost' and method 'onViewClicked'");
        target.btnPost = Utils.castView(view, R.id.btn_feedback_post, "field 'btnPost'", Button.class);
        btnPostView = view;
        // A DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap opens the
        // feedback screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.help_feedback_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.lyNullHfb = Utils.findRequiredViewAsType(source, R.id.ly_null_hfb, "field 'lyNullHfb'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.helpTitleBar = null;
        target.btnPost = null;
        target.recyclerView = null;
        target.lyNullHfb = null;

        btnPostView.setOnClickListener(null);
        btnPostView = null;

        this.target = null;
    }
}
