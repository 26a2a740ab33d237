/*
 * Connects a SuppliesApplyAC screen to its layout. The constructor looks up each required view
 * under the given root and stores it in the matching target field. It routes clicks on rb1, rb2,
 * rb3, the post button and the back view to target.onViewClicked. The clickable views are also
 * kept in this object's own fields so unbind can detach their listeners later. Binding and
 * unbinding are a one-time pair: unbind clears the target, and calling it a second time throws.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * The type parameter lets the same binder serve SuppliesApplyAC or a subclass of it. target is the
 * only link back to the screen and becomes null after unbind.
 */
public class SuppliesApplyAC_ViewBinding<T extends SuppliesApplyAC> implements Unbinder {
    protected T target;
    /**
     * These five views are held here only so unbind can remove their click listeners.
     */
    private View rb1View;
    private View rb2View;
    private View rb3View;
    private View postView;
    private View backView;

    /**
     * Each required lookup throws if its id is missing or the view has the wrong type, so a
     * mismatched layout fails during binding rather than at first use. The quoted text only names
     * the field or method in that error.
     */
    public SuppliesApplyAC_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.supplies_apply_tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.reApprove = Utils.findRequiredViewAsType(source, R.id.re_approve, "field 'reApprove'", RecyclerView.class);
        target.reApplyList = Utils.findRequiredViewAsType(source, R.id.re_apply_list, "field 'reApplyList'", RecyclerView.class);
        target.tvApplyTo = Utils.findRequiredViewAsType(source, R.id.tv_apply_to, "field 'tvApplyTo'", EditText.class);
        target.reSelect = Utils.findRequiredViewAsType(source, R.id.selects_recyclerView, "field 'reSelect'", RecyclerView.class);
        target.applyView = Utils.findRequiredViewAsType(source, R.id.apply_view, "field 'applyView'", RelativeLayout.class);
        target.tv_num = Utils.findRequiredViewAsType(source, R.id.supplies_apply_selected_num, "field 'tv_num'", TextView.class);
        // The view is first fetched untyped to attach the listener, then cast to TextView for the
        // field.
        View rb1Source = Utils.findRequiredView(source, R.id.rb1, "field 'rb1' and method 'onViewClicked'");
        target.rb1 = Utils.castView(rb1Source, R.id.rb1, "field 'rb1'", TextView.class);
        rb1View = rb1Source;
        // ButterKnife's debouncing listener drops further clicks until the main thread runs its
        // posted re-enable, so a quick double tap gives one onViewClicked call.
        rb1Source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View rb2Source = Utils.findRequiredView(source, R.id.rb2, "field 'rb2' and method 'onViewClicked'");
        target.rb2 = Utils.castView(rb2Source, R.id.rb2, "field 'rb2'", TextView.class);
        rb2View = rb2Source;
        rb2Source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View rb3Source = Utils.findRequiredView(source, R.id.rb3, "field 'rb3' and method 'onViewClicked'");
        target.rb3 = Utils.castView(rb3Source, R.id.rb3, "field 'rb3'", TextView.class);
        rb3View = rb3Source;
        rb3Source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The post button follows the same pattern as rb1 to rb3, but its field is typed as
        // Button.
        View postSource = Utils.findRequiredView(source, R.id.btn_apply_post, "field 'post' and method 'onViewClicked'");
        target.post = Utils.castView(postSource, R.id.btn_apply_post, "field 'post'", Button.class);
        postView = postSource;
        postSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.applyMasterLL = Utils.findRequiredViewAsType(source, R.id.apply_master_ll, "field 'applyMasterLL'", LinearLayout.class);
        target.lyNullSuppliesList = Utils.findRequiredViewAsType(source, R.id.ly_null_suppliesList, "field 'lyNullSuppliesList'", LinearLayout.class);
        // Only a click handler is bound here, so the back view is never cast or assigned to a
        // target field.
        View backSource = Utils.findRequiredView(source, R.id.supplies_apply_back, "method 'onViewClicked'");
        backView = backSource;
        backSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after a failed clear, fails fast instead of dereferencing stale
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabLayout = null;
        target.reApprove = null;
        target.reApplyList = null;
        target.tvApplyTo = null;
        target.reSelect = null;
        target.applyView = null;
        target.tv_num = null;
        target.rb1 = null;
        target.rb2 = null;
        target.rb3 = null;
        target.post = null;
        target.applyMasterLL = null;
        target.lyNullSuppliesList = null;

        // Listeners are removed from the views held in this object, not through the target, whose
        // fields are already null.
        rb1View.setOnClickListener(null);
        rb1View = null;
        rb2View.setOnClickListener(null);
        rb2View = null;
        rb3View.setOnClickListener(null);
        rb3View = null;
        postView.setOnClickListener(null);
        postView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Clearing target last is what makes any later unbind call throw.
        this.target = null;
    }
}
