/*
 * ButterKnife binder for ScenceCodeSearchAC. It finds the back button, the code field and the
 * submit button, stores them on the target, and sends clicks from the two buttons through
 * debouncing listeners to onViewClicked. It keeps its own references to the clickable views so
 * unbind can remove their listeners after nulling the target's fields; unbind can run only once.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ScenceCodeSearchAC_ViewBinding<T extends ScenceCodeSearchAC> implements Unbinder {
    protected T target;
    private View viewScenceCodeJoinBack;
    private View viewBtnScenceCodePost;

    public ScenceCodeSearchAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.scence_code_join_back, "field 'scenceCodeJoinBack' and method 'onViewClicked'");
        target.scenceCodeJoinBack = Utils.castView(view, R.id.scence_code_join_back, "field 'scenceCodeJoinBack'", ImageButton.class);
        viewScenceCodeJoinBack = view;
        // The debouncing listener stops a rapid double tap from sending two searches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The edit text is only looked up; its text watcher is added by the activity itself in
        // initViews.
        target.edScenceCode = Utils.findRequiredViewAsType(source, R.id.ed_scence_code, "field 'edScenceCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_scence_code_post, "field 'btnScenceCodePost' and method 'onViewClicked'");
        target.btnScenceCodePost = Utils.castView(view, R.id.btn_scence_code_post, "field 'btnScenceCodePost'", Button.class);
        viewBtnScenceCodePost = view;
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
        // A repeated unbind throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.scenceCodeJoinBack = null;
        target.edScenceCode = null;
        target.btnScenceCodePost = null;

        // Listeners are detached before the view references are cleared, so the views stop
        // pointing at the activity.
        viewScenceCodeJoinBack.setOnClickListener(null);
        viewScenceCodeJoinBack = null;
        viewBtnScenceCodePost.setOnClickListener(null);
        viewBtnScenceCodePost = null;

        this.target = null;
    }
}
