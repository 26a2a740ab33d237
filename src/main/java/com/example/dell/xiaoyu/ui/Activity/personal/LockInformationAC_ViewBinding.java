/*
 * Attaches LockInformationAC's views to its fields once its layout is inflated, and routes every
 * clickable one to the activity's single LockInformation(View) handler. The constructor looks up
 * each id in source, casts the view to the field's declared type and assigns it to the target.
 * Clickable views also get a debouncing listener and are kept in the private fields. unbind()
 * nulls the target's fields, detaches each stored listener and clears target. The constructor must
 * run after the views exist, and unbind() can succeed only once per binding because a second call
 * finds target null and throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;
import com.example.dell.xiaoyu.R;

/**
 * Binds LockInformationAC's view fields and click handlers from the inflated layout, and unbind()
 * undoes both. The type parameter lets a subclass of the activity reuse the same binding.
 */
public class LockInformationAC_ViewBinding<T extends LockInformationAC> implements Unbinder {
    /**
     * The activity being bound; unbind() sets it back to null and later uses that null to refuse a
     * second call.
     */
    protected T target;

    /**
     * One field per clickable view, kept only so unbind() can remove its listener. Views that merely
     * fill a target field have no entry here.
     */
    private View img1View;
    private View img2View;
    private View img3View;
    private View img4View;
    private View llFingerView;
    private View llArticleView;
    private View toolbarMenuView;
    private View toolbarExitView;
    private View recordView;
    private View setView;
    private View newUserView;
    private View backView;
    private View multiModeSettingView;
    private View opRecordView;
    private View moreView;
    private View openLockTvView;

    /**
     * Must be called with a source view that already contains every id below.
     * Utils.findRequiredView throws IllegalStateException, with the given description, if an id is
     * missing. Utils.castView throws if the view's class does not match the field, so a layout
     * edit that changes a view's type must also change the field type here.
     */
    public LockInformationAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each clickable binding follows the same four steps: look up the view, cast and assign it
        // to the target field, keep it in a private field for unbind(), then attach the listener.
        view = Utils.findRequiredView(source, R.id.img1, "field 'img1' and method 'LockInformation'");
        target.img1 = Utils.castView(view, R.id.img1, "field 'img1'", LinearLayout.class);
        img1View = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a
        // fast double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All sixteen listeners call this same method with the clicked view, so
                // LockInformation must tell them apart by v.getId().
                target.LockInformation(v);
            }
        });
        // img2 through img4 repeat the img1 pattern with their own ids and stored views.
        view = Utils.findRequiredView(source, R.id.img2, "field 'img2' and method 'LockInformation'");
        target.img2 = Utils.castView(view, R.id.img2, "field 'img2'", LinearLayout.class);
        img2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img3, "field 'img3' and method 'LockInformation'");
        target.img3 = Utils.castView(view, R.id.img3, "field 'img3'", LinearLayout.class);
        img3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img4, "field 'img4' and method 'LockInformation'");
        target.img4 = Utils.castView(view, R.id.img4, "field 'img4'", LinearLayout.class);
        img4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        // ll_finger is bound and routed the same way as the img rows.
        view = Utils.findRequiredView(source, R.id.ll_finger, "field 'llFinger' and method 'LockInformation'");
        target.llFinger = Utils.castView(view, R.id.ll_finger, "field 'llFinger'", LinearLayout.class);
        llFingerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        // These two layouts get no listener, so they have no stored view to clear in unbind().
        target.singleModeLayout = Utils.findRequiredViewAsType(source, R.id.single_mode_layout, "field 'singleModeLayout'", LinearLayout.class);
        target.multiModeLayout = Utils.findRequiredViewAsType(source, R.id.multi_mode_layout, "field 'multiModeLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_article, "field 'llArticle' and method 'LockInformation'");
        target.llArticle = Utils.castView(view, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
        llArticleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        // The toolbar menu and exit controls are cast to different types, ImageView and TextView,
        // even though both share the click handler.
        view = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'toolbar_menu' and method 'LockInformation'");
        target.toolbar_menu = Utils.castView(view, R.id.toolbar_menu, "field 'toolbar_menu'", ImageView.class);
        toolbarMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_exit, "field 'toolbar_exit' and method 'LockInformation'");
        target.toolbar_exit = Utils.castView(view, R.id.toolbar_exit, "field 'toolbar_exit'", TextView.class);
        toolbarExitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        // From here to tv_lock_fingerprint the views are display-only, so findRequiredViewAsType
        // performs the lookup and the cast in one call and nothing is stored for unbind().
        target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", ImageView.class);
        target.deviceEquipment = Utils.findRequiredViewAsType(source, R.id.deviceEquipment, "field 'deviceEquipment'", ImageView.class);
        target.tv_lock_state = Utils.findRequiredViewAsType(source, R.id.tv_lock_state, "field 'tv_lock_state'", TextView.class);
        target.opRecordTitle = Utils.findRequiredViewAsType(source, R.id.op_record_title, "field 'opRecordTitle'", TextView.class);
        target.img_lock_net = Utils.findRequiredViewAsType(source, R.id.img_lock_net, "field 'img_lock_net'", ImageView.class);
        target.tv_lock_net = Utils.findRequiredViewAsType(source, R.id.tv_lock_net, "field 'tv_lock_net'", TextView.class);
        target.img_lock_electricity = Utils.findRequiredViewAsType(source, R.id.img_lock_electricity, "field 'img_lock_electricity'", ImageView.class);
        target.tv_lock_electricity = Utils.findRequiredViewAsType(source, R.id.tv_lock_electricity, "field 'tv_lock_electricity'", TextView.class);
        target.img_lock_fingerprint = Utils.findRequiredViewAsType(source, R.id.img_lock_fingerprint, "field 'img_lock_fingerprint'", ImageView.class);
        target.tv_lock_fingerprint = Utils.findRequiredViewAsType(source, R.id.tv_lock_fingerprint, "field 'tv_lock_fingerprint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.record, "field 'record' and method 'LockInformation'");
        target.record = Utils.castView(view, R.id.record, "field 'record'", LinearLayout.class);
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.set, "field 'set' and method 'LockInformation'");
        target.set = Utils.castView(view, R.id.set, "field 'set'", LinearLayout.class);
        setView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        // The field names differ from the ids here: single_mode_num fills tv_user_num and
        // multi_mode_num fills tv_user_multi_num.
        target.tv_user_num = Utils.findRequiredViewAsType(source, R.id.single_mode_num, "field 'tv_user_num'", TextView.class);
        target.tv_user_multi_num = Utils.findRequiredViewAsType(source, R.id.multi_mode_num, "field 'tv_user_multi_num'", TextView.class);
        // The single_mode_setting id fills tv_new_user, and its view is kept as newUserView, so
        // renaming either side must keep this mapping intact.
        view = Utils.findRequiredView(source, R.id.single_mode_setting, "field 'tv_new_user' and method 'LockInformation'");
        target.tv_new_user = Utils.castView(view, R.id.single_mode_setting, "field 'tv_new_user'", TextView.class);
        newUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        // The toolbar field comes from the id toolbar1, not toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar1, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'LockInformation'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.multi_mode_setting, "field 'multiModeSetting' and method 'LockInformation'");
        target.multiModeSetting = Utils.castView(view, R.id.multi_mode_setting, "field 'multiModeSetting'", TextView.class);
        multiModeSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.op_record, "field 'op_record' and method 'LockInformation'");
        // op_record is a RelativeLayout, unlike the other clickable rows, which are LinearLayouts.
        target.op_record = Utils.castView(view, R.id.op_record, "field 'op_record'", RelativeLayout.class);
        opRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        // The id lock_information_more fills the field more; its container
        // lock_information_more_ll is bound below without a listener.
        view = Utils.findRequiredView(source, R.id.lock_information_more, "field 'more' and method 'LockInformation'");
        target.more = Utils.castView(view, R.id.lock_information_more, "field 'more'", TextView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        target.more_ll = Utils.findRequiredViewAsType(source, R.id.lock_information_more_ll, "field 'more_ll'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.open_lock_tv, "field 'openLockTv' and method 'LockInformation'");
        // openLockTv is cast to Button, so its layout view must be a Button or a subclass of one.
        target.openLockTv = Utils.castView(view, R.id.open_lock_tv, "field 'openLockTv'", Button.class);
        openLockTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.LockInformation(v);
            }
        });
        // The last three lookups are display-only and have nothing to release in unbind().
        target.opRecordDate = Utils.findRequiredViewAsType(source, R.id.op_record_date, "field 'opRecordDate'", TextView.class);
        target.state_bar = Utils.findRequiredViewAsType(source, R.id.lock_inform_state_bar, "field 'state_bar'", LinearLayout.class);
        target.ivRedDian = Utils.findRequiredViewAsType(source, R.id.red_dian, "field 'ivRedDian'", ImageView.class);
    }

    /**
     * Clears every view field set in the constructor, then removes the sixteen listeners. The
     * stored views are used for that removal because the target's fields are already null at that
     * point.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call, or a call after a failed clear, stops here with an exception rather than
        // dereferencing a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.img4 = null;
        target.llFinger = null;
        target.singleModeLayout = null;
        target.multiModeLayout = null;
        target.llArticle = null;
        target.toolbar_menu = null;
        target.toolbar_exit = null;
        target.lock = null;
        target.deviceEquipment = null;
        target.tv_lock_state = null;
        target.opRecordTitle = null;
        target.img_lock_net = null;
        target.tv_lock_net = null;
        target.img_lock_electricity = null;
        target.tv_lock_electricity = null;
        target.img_lock_fingerprint = null;
        target.tv_lock_fingerprint = null;
        target.record = null;
        target.set = null;
        target.tv_user_num = null;
        target.tv_user_multi_num = null;
        target.tv_new_user = null;
        target.toolbar = null;
        target.back = null;
        target.toolbar_title = null;
        target.multiModeSetting = null;
        target.op_record = null;
        target.more = null;
        target.more_ll = null;
        target.openLockTv = null;
        target.opRecordDate = null;
        target.state_bar = null;
        target.ivRedDian = null;

        // Setting the listener to null drops the anonymous listener, which holds a reference to
        // target, so the views no longer keep the activity reachable.
        img1View.setOnClickListener(null);
        img1View = null;
        img2View.setOnClickListener(null);
        img2View = null;
        img3View.setOnClickListener(null);
        img3View = null;
        img4View.setOnClickListener(null);
        img4View = null;
        llFingerView.setOnClickListener(null);
        llFingerView = null;
        llArticleView.setOnClickListener(null);
        llArticleView = null;
        toolbarMenuView.setOnClickListener(null);
        toolbarMenuView = null;
        toolbarExitView.setOnClickListener(null);
        toolbarExitView = null;
        recordView.setOnClickListener(null);
        recordView = null;
        setView.setOnClickListener(null);
        setView = null;
        newUserView.setOnClickListener(null);
        newUserView = null;
        backView.setOnClickListener(null);
        backView = null;
        multiModeSettingView.setOnClickListener(null);
        multiModeSettingView = null;
        opRecordView.setOnClickListener(null);
        opRecordView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        openLockTvView.setOnClickListener(null);
        openLockTvView = null;

        // Clearing target last makes any later unbind() call throw at the guard above.
        this.target = null;
    }
}
