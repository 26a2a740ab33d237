/*
 * Connects the office-supplies list screen's layout to its activity: the constructor finds every
 * required view in the given root view, stores it in a field of the target, and gives each
 * clickable one a listener that forwards to the target's single onViewClicked handler. unbind
 * reverses this by nulling the target's view fields, detaching every listener and then dropping
 * the target, so the binding can be cleared once and later calls fail. The private View fields are
 * the binding's own references, kept only so unbind can reach the clickable views again.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class OfficeSuppliesActivity_ViewBinding<T extends OfficeSuppliesActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect that it has already
     * run.
     */
    protected T target;

    /**
     * One field per view that received a click listener, including supplies_apply, which has no
     * field on the target; unbind needs these to remove the listeners.
     */
    private View viewAdd;
    private View viewBack;
    private View viewMenu;
    private View viewDelete;
    private View viewAll;
    private View viewCancel;
    private View viewSearch;
    private View viewVoice;
    private View viewApply;

    /**
     * Every id looked up here must exist in source's hierarchy with a compatible type, or
     * Butterknife's Utils throws an IllegalStateException built from the description string, so a
     * layout change that drops or retypes any of these views breaks construction at runtime.
     */
    public OfficeSuppliesActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType finds and casts in one call; a view of another class fails here,
        // not later when the activity uses the field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.supplies_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.supplies_list_recycler_view2, "field 'recyclerView2'", RecyclerView.class);
        target.authNullFa = Utils.findRequiredViewAsType(source, R.id.ly_null_supplies, "field 'authNullFa'", LinearLayout.class);
        // The combined "field ... and method ..." description only shapes the error message; the
        // same view is then cast and stored, and separately wired to the click handler.
        View view = Utils.findRequiredView(source, R.id.supplies_list_add, "field 'iv_add' and method 'onViewClicked'");
        target.iv_add = Utils.castView(view, R.id.supplies_list_add, "field 'iv_add'", ImageView.class);
        viewAdd = view;
        // DebouncingOnClickListener drops a click that arrives before the previous click's
        // re-enable has run on the main thread, and that gate is shared by all such listeners, so
        // two near-simultaneous taps on different buttons here give only one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view calls the same handler, so the passed View is the only
                // thing that tells the activity which control was tapped.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.supplies_list_back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, R.id.supplies_list_back, "field 'back'", ImageButton.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.supplies_list_menu, "field 'iv_menu' and method 'onViewClicked'");
        target.iv_menu = Utils.castView(view, R.id.supplies_list_menu, "field 'iv_menu'", ImageView.class);
        viewMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_supplies_delete, "field 'tvArticleDelete' and method 'onViewClicked'");
        target.tvArticleDelete = Utils.castView(view, R.id.tv_supplies_delete, "field 'tvArticleDelete'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_supplies_all, "field 'tvArticleAll' and method 'onViewClicked'");
        target.tvArticleAll = Utils.castView(view, R.id.tv_supplies_all, "field 'tvArticleAll'", TextView.class);
        viewAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound as a field only, with no listener, so unbind just nulls it and has nothing to
        // detach.
        target.articleListDelete = Utils.findRequiredViewAsType(source, R.id.supplies_list_delete, "field 'articleListDelete'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_supplies_cancel, "field 'tvArticleCancel' and method 'onViewClicked'");
        target.tvArticleCancel = Utils.castView(view, R.id.tv_supplies_cancel, "field 'tvArticleCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.supplies_list_search, "field 'articleListSearch' and method 'onViewClicked'");
        target.articleListSearch = Utils.castView(view, R.id.supplies_list_search, "field 'articleListSearch'", ImageView.class);
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.supplies_list_voice, "field 'articleListVoice' and method 'onViewClicked'");
        target.articleListVoice = Utils.castView(view, R.id.supplies_list_voice, "field 'articleListVoice'", ImageView.class);
        viewVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.supplies_tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.reArticleType = Utils.findRequiredViewAsType(source, R.id.re_supplies_type, "field 'reArticleType'", RecyclerView.class);
        target.suppliesApplyLl = Utils.findRequiredViewAsType(source, R.id.supplies_apply_ll, "field 'suppliesApplyLl'", RelativeLayout.class);
        target.ivRedPoint = Utils.findRequiredViewAsType(source, R.id.supplies_apply_red_point, "field 'ivRedPoint'", ImageView.class);
        // Only the click is bound here; the target keeps no field for this view, so viewApply is
        // the one reference unbind can use to remove its listener.
        view = Utils.findRequiredView(source, R.id.supplies_apply, "method 'onViewClicked'");
        viewApply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after the target was cleared, throws here instead of
        // dereferencing view fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.recyclerView2 = null;
        target.authNullFa = null;
        target.iv_add = null;
        target.back = null;
        target.iv_menu = null;
        target.tvArticleDelete = null;
        target.tvArticleAll = null;
        target.articleListDelete = null;
        target.tvArticleCancel = null;
        target.articleListSearch = null;
        target.articleListVoice = null;
        target.mTabLayout = null;
        target.reArticleType = null;
        target.suppliesApplyLl = null;
        target.ivRedPoint = null;

        // Each anonymous listener captured the final target, so detaching them stops the views
        // from keeping the activity reachable; the view fields are then nulled for the same
        // reason.
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewMenu.setOnClickListener(null);
        viewMenu = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewAll.setOnClickListener(null);
        viewAll = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewVoice.setOnClickListener(null);
        viewVoice = null;
        viewApply.setOnClickListener(null);
        viewApply = null;

        // Cleared last, after all listeners are gone; this is what makes the next unbind call hit
        // the already-cleared check.
        this.target = null;
    }
}
