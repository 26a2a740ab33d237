/*
 * Connects the views of an office-supplies detail layout to fields of an OfficeSuppliesDetailAC
 * and sends clicks on seven of them to the target's single onViewClicked method, using
 * Butterknife's runtime helpers. The constructor looks up each view by id in source, casts it to
 * the widget type the field expects and stores it on the target. Clickable views are also kept in
 * private fields so that unbind can detach their listeners. unbind nulls every target field,
 * clears those listeners and drops the target, so it works only once and only after construction.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * The bound type is any OfficeSuppliesDetailAC or subclass, since only fields and the handler
 * declared on that class are touched.
 */
public class OfficeSuppliesDetailAC_ViewBinding<T extends OfficeSuppliesDetailAC>
        implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind; a null value is how unbind detects
     * that bindings were already cleared.
     */
    protected T target;
    /**
     * This and the next six fields keep the clickable views separately, because unbind nulls the
     * target's fields before it clears listeners and still needs these references to do so.
     */
    private View backView;
    private View editView;
    private View imageView;
    private View deleteView;
    private View processView;
    private View minusView;
    private View addView;

    public OfficeSuppliesDetailAC_ViewBinding(T target, View source) {
        this.target = target;

        // Scratch reference reused for each view that gets both a field and a click listener.
        View view;
        // findRequiredView throws if the id is absent from source, and the description string is
        // used in that exception's message to name the field and method affected.
        view = Utils.findRequiredView(source, R.id.supplies_detail_back, "field 'articleDetailBack' and method 'onViewClicked'");
        // castView fails with a message built from the description if the found view is not an
        // ImageButton, so a layout change to another widget type is caught here at bind time.
        target.articleDetailBack = Utils.castView(view, R.id.supplies_detail_back, "field 'articleDetailBack'", ImageButton.class);
        backView = view;
        // Butterknife's debouncing listener drops further clicks until its posted reset runs, and
        // that state is shared by all its instances, so two quick taps on different bound views
        // can deliver only the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every bound click goes to this one handler with the clicked view, so the target
                // must tell the seven sources apart itself, for example by the view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_supplies_detail_edit, "field 'tvArticleDetailEdit' and method 'onViewClicked'");
        target.tvArticleDetailEdit = Utils.castView(view, R.id.tv_supplies_detail_edit, "field 'tvArticleDetailEdit'", TextView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.supplies_detail_img, "field 'articleDetailImg' and method 'onViewClicked'");
        target.articleDetailImg = Utils.castView(view, R.id.supplies_detail_img, "field 'articleDetailImg'", ImageView.class);
        imageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that need no listener are looked up and cast in one step, and no private reference
        // is kept because unbind only has to null the target field.
        target.articleDetailTxt = Utils.findRequiredViewAsType(source, R.id.supplies_detail_txt, "field 'articleDetailTxt'", TextView.class);
        target.articleDetailSpec = Utils.findRequiredViewAsType(source, R.id.supplies_detail_spec, "field 'articleDetailSpec'", TextView.class);
        target.articleDetailType = Utils.findRequiredViewAsType(source, R.id.supplies_detail_type, "field 'articleDetailType'", TextView.class);
        target.articleDetailLocation = Utils.findRequiredViewAsType(source, R.id.supplies_detail_location, "field 'articleDetailLocation'", TextView.class);
        target.articleDetailTime = Utils.findRequiredViewAsType(source, R.id.supplies_detail_time, "field 'articleDetailTime'", TextView.class);
        target.tvArticleNumDetail = Utils.findRequiredViewAsType(source, R.id.tv_supplies_num_detail, "field 'tvArticleNumDetail'", TextView.class);
        target.tvArticleDetailWarnNum = Utils.findRequiredViewAsType(source, R.id.tv_supplies_detail_warn_num, "field 'tvArticleDetailWarnNum'", TextView.class);
        target.tvArticleDetailOverDate = Utils.findRequiredViewAsType(source, R.id.tv_supplies_detail_over_date, "field 'tvArticleDetailOverDate'", TextView.class);
        target.tvArticleDetailRemainDate = Utils.findRequiredViewAsType(source, R.id.tv_supplies_detail_remain_date, "field 'tvArticleDetailRemainDate'", TextView.class);
        target.tvArticleDetailRemark = Utils.findRequiredViewAsType(source, R.id.tv_supplies_detail_remark, "field 'tvArticleDetailRemark'", TextView.class);
        // The view found under the delete id is stored in articleDetailPost and must be a Button.
        view = Utils.findRequiredView(source, R.id.supplies_detail_delete, "field 'articleDetailPost' and method 'onViewClicked'");
        target.articleDetailPost = Utils.castView(view, R.id.supplies_detail_delete, "field 'articleDetailPost'", Button.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llRemark = Utils.findRequiredViewAsType(source, R.id.ll_supplies_detail_remark, "field 'llRemark'", LinearLayout.class);
        target.articleDetailOverdue = Utils.findRequiredViewAsType(source, R.id.supplies_detail_overdue, "field 'articleDetailOverdue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.supplies_detail_process, "field 'articleDetailProcess' and method 'onViewClicked'");
        target.articleDetailProcess = Utils.castView(view, R.id.supplies_detail_process, "field 'articleDetailProcess'", TextView.class);
        processView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.articleDetailNumLl1 = Utils.findRequiredViewAsType(source, R.id.supplies_detail_num_ll1, "field 'articleDetailNumLl1'", LinearLayout.class);
        // Looked up without a cast, so the field accepts any View subclass placed under this id.
        target.articleDetailNumView = Utils.findRequiredView(source, R.id.supplies_detail_num_view, "field 'articleDetailNumView'");
        target.articleDetailNumLl2 = Utils.findRequiredViewAsType(source, R.id.supplies_detail_num_ll2, "field 'articleDetailNumLl2'", LinearLayout.class);
        target.articleDetailNumLl = Utils.findRequiredViewAsType(source, R.id.supplies_detail_num_ll, "field 'articleDetailNumLl'", LinearLayout.class);
        target.articleDetailOverDateLl1 = Utils.findRequiredViewAsType(source, R.id.supplies_detail_over_date_ll1, "field 'articleDetailOverDateLl1'", LinearLayout.class);
        target.articleDetailOverDateView = Utils.findRequiredView(source, R.id.supplies_detail_over_date_view, "field 'articleDetailOverDateView'");
        target.articleDetailOverDateLl2 = Utils.findRequiredViewAsType(source, R.id.supplies_detail_over_date_ll2, "field 'articleDetailOverDateLl2'", LinearLayout.class);
        target.articleDetailOverDateLl = Utils.findRequiredViewAsType(source, R.id.supplies_detail_over_date_ll, "field 'articleDetailOverDateLl'", LinearLayout.class);
        // The minus and add controls below are bound like the other clickable views and report
        // through the same handler.
        view = Utils.findRequiredView(source, R.id.tv_supplies_detail_num_minus, "field 'tvArticleDetailNumMinus' and method 'onViewClicked'");
        target.tvArticleDetailNumMinus = Utils.castView(view, R.id.tv_supplies_detail_num_minus, "field 'tvArticleDetailNumMinus'", TextView.class);
        minusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_supplies_detail_num_add, "field 'tvArticleDetailNumAdd' and method 'onViewClicked'");
        target.tvArticleDetailNumAdd = Utils.castView(view, R.id.tv_supplies_detail_num_add, "field 'tvArticleDetailNumAdd'", TextView.class);
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local so the null check and all the field clears use one reference.
        T target = this.target;
        // A second unbind call lands here, because the last step of the first call sets target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the target's view references stops the activity from keeping the view tree
        // reachable after unbinding.
        target.articleDetailBack = null;
        target.tvArticleDetailEdit = null;
        target.articleDetailImg = null;
        target.articleDetailTxt = null;
        target.articleDetailSpec = null;
        target.articleDetailType = null;
        target.articleDetailLocation = null;
        target.articleDetailTime = null;
        target.tvArticleNumDetail = null;
        target.tvArticleDetailWarnNum = null;
        target.tvArticleDetailOverDate = null;
        target.tvArticleDetailRemainDate = null;
        target.tvArticleDetailRemark = null;
        target.articleDetailPost = null;
        target.llRemark = null;
        target.articleDetailOverdue = null;
        target.articleDetailProcess = null;
        target.articleDetailNumLl1 = null;
        target.articleDetailNumView = null;
        target.articleDetailNumLl2 = null;
        target.articleDetailNumLl = null;
        target.articleDetailOverDateLl1 = null;
        target.articleDetailOverDateView = null;
        target.articleDetailOverDateLl2 = null;
        target.articleDetailOverDateLl = null;
        target.tvArticleDetailNumMinus = null;
        target.tvArticleDetailNumAdd = null;

        // Each anonymous listener captures target, so leaving it on a view that outlives the
        // binding would keep the activity reachable; clearing it before nulling the field needs
        // the stored view.
        backView.setOnClickListener(null);
        backView = null;
        editView.setOnClickListener(null);
        editView = null;
        imageView.setOnClickListener(null);
        imageView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        processView.setOnClickListener(null);
        processView = null;
        minusView.setOnClickListener(null);
        minusView = null;
        addView.setOnClickListener(null);
        addView = null;

        // Cleared last, after all views are released, so a repeated call fails the check above
        // instead of dereferencing the nulled view fields.
        this.target = null;
    }
}
