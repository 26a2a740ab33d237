/*
 * Connects PermissionsOftenAC's annotated fields to the views of its layout and routes clicks to
 * its onViewClicked. The constructor looks up each required view in source and casts it into the
 * matching activity field. For the eleven clickable views it also keeps its own reference and
 * attaches a debouncing listener that forwards the click. The other fourteen views, the tick
 * images and day labels, are only looked up and assigned. unbind reverses this by nulling the
 * activity fields, detaching and dropping the eleven listeners and then the target, and a second
 * call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * T is bounded by PermissionsOftenAC so an instance of any subclass can be bound with the same
 * field assignments.
 */
public class PermissionsOftenAC_ViewBinding<T extends PermissionsOftenAC> implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, and that null is also how a repeated unbind is
     * detected.
     */
    protected T target;

    /**
     * Held only so unbind can detach the click listener; the view fields that follow do the same
     * for the other ten clickable views.
     */
    private View viewImgBack;

    private View viewTvOk;

    private View viewTvBeginTime;

    private View viewTvEndTime;

    private View viewReOne;

    private View viewReTwo;

    private View viewReThree;

    private View viewReFour;

    private View viewReFive;

    private View viewReSix;

    private View viewReSeven;

    /**
     * Binding is eager: a missing or wrong-typed view fails here, when the screen is set up,
     * rather than on first use.
     */
    public PermissionsOftenAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description names both
        // the field and the method that need the view so the error says which one.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'onViewClicked'");
        // castView checks the view's type before the assignment and reports a mismatch using the
        // field description.
        target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageButton.class);
        viewImgBack = view;
        // DebouncingOnClickListener shares its enabled state across all its instances and
        // re-enables on a later main-thread pass, so a quick second tap on any bound view is
        // dropped before reaching onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onViewClicked'");
        target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
        viewTvOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both time labels forward to the same method; onViewClicked tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_begin_time, "field 'tv_begin_time' and method 'onViewClicked'");
        target.tv_begin_time = Utils.castView(view, R.id.tv_begin_time, "field 'tv_begin_time'", TextView.class);
        viewTvBeginTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time' and method 'onViewClicked'");
        target.tv_end_time = Utils.castView(view, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
        viewTvEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The seven day rows are wired the same way, each keeping its own reference for unbind.
        view = Utils.findRequiredView(source, R.id.re_one, "field 're_one' and method 'onViewClicked'");
        target.re_one = Utils.castView(view, R.id.re_one, "field 're_one'", LinearLayout.class);
        viewReOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_two, "field 're_two' and method 'onViewClicked'");
        target.re_two = Utils.castView(view, R.id.re_two, "field 're_two'", LinearLayout.class);
        viewReTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_three, "field 're_three' and method 'onViewClicked'");
        target.re_three = Utils.castView(view, R.id.re_three, "field 're_three'", LinearLayout.class);
        viewReThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_four, "field 're_four' and method 'onViewClicked'");
        target.re_four = Utils.castView(view, R.id.re_four, "field 're_four'", LinearLayout.class);
        viewReFour = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_five, "field 're_five' and method 'onViewClicked'");
        target.re_five = Utils.castView(view, R.id.re_five, "field 're_five'", LinearLayout.class);
        viewReFive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_six, "field 're_six' and method 'onViewClicked'");
        target.re_six = Utils.castView(view, R.id.re_six, "field 're_six'", LinearLayout.class);
        viewReSix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_seven, "field 're_seven' and method 'onViewClicked'");
        target.re_seven = Utils.castView(view, R.id.re_seven, "field 're_seven'", LinearLayout.class);
        viewReSeven = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Images and labels take no clicks, so findRequiredViewAsType looks up and casts in one
        // step and no extra reference is kept.
        target.img_one = Utils.findRequiredViewAsType(source, R.id.img_one, "field 'img_one'", ImageView.class);
        target.img_two = Utils.findRequiredViewAsType(source, R.id.img_two, "field 'img_two'", ImageView.class);
        target.img_three = Utils.findRequiredViewAsType(source, R.id.img_three, "field 'img_three'", ImageView.class);
        target.img_four = Utils.findRequiredViewAsType(source, R.id.img_four, "field 'img_four'", ImageView.class);
        target.img_five = Utils.findRequiredViewAsType(source, R.id.img_five, "field 'img_five'", ImageView.class);
        target.img_six = Utils.findRequiredViewAsType(source, R.id.img_six, "field 'img_six'", ImageView.class);
        target.img_seven = Utils.findRequiredViewAsType(source, R.id.img_seven, "field 'img_seven'", ImageView.class);
        target.tvWeek1 = Utils.findRequiredViewAsType(source, R.id.tv_week1, "field 'tvWeek1'", TextView.class);
        target.tvWeek2 = Utils.findRequiredViewAsType(source, R.id.tv_week2, "field 'tvWeek2'", TextView.class);
        target.tvWeek3 = Utils.findRequiredViewAsType(source, R.id.tv_week3, "field 'tvWeek3'", TextView.class);
        target.tvWeek4 = Utils.findRequiredViewAsType(source, R.id.tv_week4, "field 'tvWeek4'", TextView.class);
        target.tvWeek5 = Utils.findRequiredViewAsType(source, R.id.tv_week5, "field 'tvWeek5'", TextView.class);
        target.tvWeek6 = Utils.findRequiredViewAsType(source, R.id.tv_week6, "field 'tvWeek6'", TextView.class);
        target.tvWeek7 = Utils.findRequiredViewAsType(source, R.id.tv_week7, "field 'tvWeek7'", TextView.class);
    }

    /**
     * May run only once; afterwards every bound field in the activity is null, so code that still
     * uses them throws NullPointerException.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the cleared flag: it is null only after a previous unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields releases the views from the activity.
        target.img_back = null;
        target.tv_ok = null;
        target.tv_begin_time = null;
        target.tv_end_time = null;
        target.re_one = null;
        target.re_two = null;
        target.re_three = null;
        target.re_four = null;
        target.re_five = null;
        target.re_six = null;
        target.re_seven = null;
        target.img_one = null;
        target.img_two = null;
        target.img_three = null;
        target.img_four = null;
        target.img_five = null;
        target.img_six = null;
        target.img_seven = null;
        target.tvWeek1 = null;
        target.tvWeek2 = null;
        target.tvWeek3 = null;
        target.tvWeek4 = null;
        target.tvWeek5 = null;
        target.tvWeek6 = null;
        target.tvWeek7 = null;

        // Each listener captures target, so clearing it from the view drops that reference before
        // the view field itself is nulled.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewTvOk.setOnClickListener(null);
        viewTvOk = null;
        viewTvBeginTime.setOnClickListener(null);
        viewTvBeginTime = null;
        viewTvEndTime.setOnClickListener(null);
        viewTvEndTime = null;
        viewReOne.setOnClickListener(null);
        viewReOne = null;
        viewReTwo.setOnClickListener(null);
        viewReTwo = null;
        viewReThree.setOnClickListener(null);
        viewReThree = null;
        viewReFour.setOnClickListener(null);
        viewReFour = null;
        viewReFive.setOnClickListener(null);
        viewReFive = null;
        viewReSix.setOnClickListener(null);
        viewReSix = null;
        viewReSeven.setOnClickListener(null);
        viewReSeven = null;

        // Cleared last, which arms the check at the top of unbind against a second call.
        this.target = null;
    }
}
