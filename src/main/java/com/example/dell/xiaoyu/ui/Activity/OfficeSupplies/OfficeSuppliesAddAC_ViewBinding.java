/*
 * Connects the office-supplies add/edit form's layout to its activity: the constructor finds each
 * required view in the root view, writes it into the target's fields, and gives the tappable ones
 * a listener forwarding to the target's one onViewClicked handler. Text inputs, switches, labels,
 * the scroll container and two divider views are bound as fields only, while the remaining rows
 * are bound only as click sources with no field on the target. unbind nulls the target's fields,
 * removes every listener through the binding's own View references and then clears the target, so
 * it can run just once.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class OfficeSuppliesAddAC_ViewBinding<T extends OfficeSuppliesAddAC> implements Unbinder {
    /**
     * Holds the activity from construction until unbind; null afterwards and checked by unbind to
     * reject repeated calls.
     */
    protected T target;

    /**
     * References to the eleven clickable views, three of them (over date, type and location rows)
     * reachable only through these fields; unbind uses them to detach listeners.
     */
    private View viewBack;
    private View viewArticleAdd;
    private View viewPost;
    private View viewNumMinus;
    private View viewNum;
    private View viewNumAdd;
    private View viewRemainDate;
    private View viewPicDel;
    private View viewOverDate;
    private View viewType;
    private View viewLoc;

    /**
     * Construction fails with an IllegalStateException from Butterknife's Utils if any id below is
     * missing from source or has an incompatible view class; the message carries the description
     * string, so it names the field or method involved.
     */
    public OfficeSuppliesAddAC_ViewBinding(final T target, View source) {
        this.target = target;

        // The back button is both stored on the target and made a click source, sharing the
        // handler with every other tappable view here.
        View view = Utils.findRequiredView(source, R.id.supplies_add_back, "field 'suppliesListBack' and method 'onViewClicked'");
        target.suppliesListBack = Utils.castView(view, R.id.supplies_add_back, "field 'suppliesListBack'", ImageButton.class);
        viewBack = view;
        // Debounced: a click arriving before the previous one's re-enable runs on the main thread
        // is dropped, and the gate is shared across these listeners, so a quick double tap on, for
        // example, the minus control yields one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound as a field only; its content is read by the activity, not by this binding.
        target.edArticleAdd = Utils.findRequiredViewAsType(source, R.id.ed_supplies_add, "field 'edArticleAdd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_supplies_add, "field 'ivArticleAdd' and method 'onViewClicked'");
        target.ivArticleAdd = Utils.castView(view, R.id.iv_supplies_add, "field 'ivArticleAdd'", ImageView.class);
        viewArticleAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Stored without a listener, unlike ivArticleAdd, so taps on it are not routed through
        // onViewClicked by this binding.
        target.ivArticleUpdate = Utils.findRequiredViewAsType(source, R.id.iv_supplies_update, "field 'ivArticleUpdate'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.supplies_add_post, "field 'btnFeedback' and method 'onViewClicked'");
        target.btnFeedback = Utils.castView(view, R.id.supplies_add_post, "field 'btnFeedback'", Button.class);
        viewPost = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The minus, count and plus controls are three separate click sources; the handler must
        // tell them apart by the View it receives, since all three call the same method.
        view = Utils.findRequiredView(source, R.id.tv_supplies_num_minus, "field 'tvArticleNumMinus' and method 'onViewClicked'");
        target.tvArticleNumMinus = Utils.castView(view, R.id.tv_supplies_num_minus, "field 'tvArticleNumMinus'", TextView.class);
        viewNumMinus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_supplies_num, "field 'tvArticleNum' and method 'onViewClicked'");
        target.tvArticleNum = Utils.castView(view, R.id.tv_supplies_num, "field 'tvArticleNum'", TextView.class);
        viewNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_supplies_num_add, "field 'tvArticleNumAdd' and method 'onViewClicked'");
        target.tvArticleNumAdd = Utils.castView(view, R.id.tv_supplies_num_add, "field 'tvArticleNumAdd'", TextView.class);
        viewNumAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both switches are bound as fields with no click listener here, so any reaction to
        // toggling has to be set up by the activity.
        target.swArticleWarn = Utils.findRequiredViewAsType(source, R.id.sw_supplies_warn, "field 'swArticleWarn'", Switch.class);
        target.swArticleOverWarn = Utils.findRequiredViewAsType(source, R.id.sw_supplies_over_warn, "field 'swArticleOverWarn'", Switch.class);
        target.tvArticleOverDate = Utils.findRequiredViewAsType(source, R.id.tv_supplies_over_date, "field 'tvArticleOverDate'", TextView.class);
        target.tvArticleRemainDate = Utils.findRequiredViewAsType(source, R.id.tv_supplies_remain_date, "field 'tvArticleRemainDate'", TextView.class);
        target.edArticleUnit = Utils.findRequiredViewAsType(source, R.id.ed_supplies_unit, "field 'edArticleUnit'", EditText.class);
        target.edArticleSpec = Utils.findRequiredViewAsType(source, R.id.ed_supplies_spec, "field 'edArticleSpec'", EditText.class);
        target.edArticleWarnNum = Utils.findRequiredViewAsType(source, R.id.ed_supplies_warn_num, "field 'edArticleWarnNum'", EditText.class);
        target.edArticleRemark = Utils.findRequiredViewAsType(source, R.id.ed_supplies_remark, "field 'edArticleRemark'", EditText.class);
        // The title label is bound as a plain TextView field; the binding sets no text on it.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TextView.class);
        target.tvArticleType = Utils.findRequiredViewAsType(source, R.id.tv_supplies_type, "field 'tvArticleType'", TextView.class);
        target.tvArticleLoc = Utils.findRequiredViewAsType(source, R.id.tv_supplies_loc, "field 'tvArticleLoc'", TextView.class);
        target.llArticleWarnNum = Utils.findRequiredViewAsType(source, R.id.ll_supplies_warn_num, "field 'llArticleWarnNum'", LinearLayout.class);
        // The remaining-date row is a clickable LinearLayout, while the TextView inside it
        // (tvArticleRemainDate, bound above) carries no listener, so taps anywhere on the row
        // reach onViewClicked.
        view = Utils.findRequiredView(source, R.id.ll_supplies_remain_date, "field 'llArticleRemainDate' and method 'onViewClicked'");
        target.llArticleRemainDate = Utils.castView(view, R.id.ll_supplies_remain_date, "field 'llArticleRemainDate'", LinearLayout.class);
        viewRemainDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_supplies_del, "field 'ivPicDel' and method 'onViewClicked'");
        target.ivPicDel = Utils.castView(view, R.id.iv_supplies_del, "field 'ivPicDel'", ImageView.class);
        viewPicDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.supplies_add_scroll, "field 'scrollView'", ScrollView.class);
        // findRequiredView without a cast, so these two divider fields are typed by the activity
        // as plain View and any View subclass in the layout satisfies them.
        target.warn_line = Utils.findRequiredView(source, R.id.warn_line, "field 'warn_line'");
        target.date_line = Utils.findRequiredView(source, R.id.date_line, "field 'date_line'");
        // The over-date, type and location rows are bound for clicks only; the activity holds no
        // reference to them, so its handler sees them only as the View argument.
        view = Utils.findRequiredView(source, R.id.tv_supplies_over_date_ll, "method 'onViewClicked'");
        viewOverDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_supplies_type_ll, "method 'onViewClicked'");
        viewType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_supplies_loc_ll, "method 'onViewClicked'");
        viewLoc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Must be called once, after which the target's bound fields are all null and the activity
     * must not touch them.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // Rejects a second call rather than failing on the already-nulled listener views further
        // down.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.suppliesListBack = null;
        target.edArticleAdd = null;
        target.ivArticleAdd = null;
        target.ivArticleUpdate = null;
        target.btnFeedback = null;
        target.tvArticleNumMinus = null;
        target.tvArticleNum = null;
        target.tvArticleNumAdd = null;
        target.swArticleWarn = null;
        target.swArticleOverWarn = null;
        target.tvArticleOverDate = null;
        target.tvArticleRemainDate = null;
        target.edArticleUnit = null;
        target.edArticleSpec = null;
        target.edArticleWarnNum = null;
        target.edArticleRemark = null;
        target.titlebar = null;
        target.tvArticleType = null;
        target.tvArticleLoc = null;
        target.llArticleWarnNum = null;
        target.llArticleRemainDate = null;
        target.ivPicDel = null;
        target.scrollView = null;
        target.warn_line = null;
        target.date_line = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // holds the final target and would otherwise keep the activity reachable from the views.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewArticleAdd.setOnClickListener(null);
        viewArticleAdd = null;
        viewPost.setOnClickListener(null);
        viewPost = null;
        viewNumMinus.setOnClickListener(null);
        viewNumMinus = null;
        viewNum.setOnClickListener(null);
        viewNum = null;
        viewNumAdd.setOnClickListener(null);
        viewNumAdd = null;
        viewRemainDate.setOnClickListener(null);
        viewRemainDate = null;
        viewPicDel.setOnClickListener(null);
        viewPicDel = null;
        viewOverDate.setOnClickListener(null);
        viewOverDate = null;
        viewType.setOnClickListener(null);
        viewType = null;
        viewLoc.setOnClickListener(null);
        viewLoc = null;

        // Done last; leaves the binding empty so a repeated unbind trips the check at the top.
        this.target = null;
    }
}
