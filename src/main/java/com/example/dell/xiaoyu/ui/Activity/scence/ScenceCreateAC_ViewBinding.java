/*
 * Connects the fields of ScenceCreateAC to the views of its layout by id and later disconnects
 * them. The constructor finds each view in source, checks its type and stores it on the target.
 * Eight clickable views also get a debouncing click listener that forwards to onViewClicked, and
 * each of them is kept in a private field. unbind() first nulls the target's view fields, then
 * detaches the listeners through those private fields, and finally clears target, which is also
 * how a second call is detected.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

/**
 * Binds the activity's views and routes every click on the listed ids to onViewClicked. unbind() undoes
 * both.
 */
public class ScenceCreateAC_ViewBinding<T extends ScenceCreateAC> implements Unbinder {
  /**
   * This becomes null after unbind() and serves as the marker that the bindings are gone.
   */
  protected T target;

  private View viewScenceCjBack;

  private View viewRlScence;

  private View viewRlScenceEnterprise;

  private View viewBtnScencePost;

  private View viewTvVerify;

  private View viewLlEnterpriseType;

  private View viewLlEnterpriseNum;

  private View viewBtnEnterprisePost;

  /**
   * source is the root that ids are looked up in; every lookup must succeed, or construction fails
   * with the description string in the error.
   */
  public ScenceCreateAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable views are kept in their own fields so that unbind() can detach their listeners after
    // the target's fields are cleared.
    view = Utils.findRequiredView(source, R.id.scence_cj_back, "field 'scenceCjBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageButton; the description names the field in
    // the error if it is not.
    target.scenceCjBack = Utils.castView(view, R.id.scence_cj_back, "field 'scenceCjBack'", ImageButton.class);
    viewScenceCjBack = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on so that onViewClicked can switch on its id.
        target.onViewClicked(clickedView);
      }
    });
    // Views that are not clickable use a single call that finds the view and checks its type.
    target.tvScence = Utils.findRequiredViewAsType(source, R.id.tv_scence, "field 'tvScence'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_scence, "field 'rlScence' and method 'onViewClicked'");
    target.rlScence = Utils.castView(view, R.id.rl_scence, "field 'rlScence'", RelativeLayout.class);
    viewRlScence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvScenceEnterprise = Utils.findRequiredViewAsType(source, R.id.tv_scence_enterprise, "field 'tvScenceEnterprise'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_scence_enterprise, "field 'rlScenceEnterprise' and method 'onViewClicked'");
    target.rlScenceEnterprise = Utils.castView(view, R.id.rl_scence_enterprise, "field 'rlScenceEnterprise'", RelativeLayout.class);
    viewRlScenceEnterprise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.edScenceName = Utils.findRequiredViewAsType(source, R.id.ed_scence_name, "field 'edScenceName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_scence_post, "field 'btnScencePost' and method 'onViewClicked'");
    target.btnScencePost = Utils.castView(view, R.id.btn_scence_post, "field 'btnScencePost'", Button.class);
    viewBtnScencePost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llInputScence = Utils.findRequiredViewAsType(source, R.id.ll_input_scence, "field 'llInputScence'", LinearLayout.class);
    target.edEnterpriseName = Utils.findRequiredViewAsType(source, R.id.ed_enterprise_name, "field 'edEnterpriseName'", EditText.class);
    target.edUserName = Utils.findRequiredViewAsType(source, R.id.ed_user_name, "field 'edUserName'", EditText.class);
    // This is checked as a TextView to match the field's declared type, and the check passes for
    // any subclass such as EditText.
    target.edUserMobile = Utils.findRequiredViewAsType(source, R.id.ed_user_mobile, "field 'edUserMobile'", TextView.class);
    target.edVerify = Utils.findRequiredViewAsType(source, R.id.ed_verify, "field 'edVerify'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onViewClicked'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    viewTvVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enterprise_type, "field 'llEnterpriseType' and method 'onViewClicked'");
    target.llEnterpriseType = Utils.castView(view, R.id.ll_enterprise_type, "field 'llEnterpriseType'", LinearLayout.class);
    viewLlEnterpriseType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enterprise_num, "field 'llEnterpriseNum' and method 'onViewClicked'");
    target.llEnterpriseNum = Utils.castView(view, R.id.ll_enterprise_num, "field 'llEnterpriseNum'", LinearLayout.class);
    viewLlEnterpriseNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This is the eighth and last view that gets a listener, matching the eight ids in the
    // activity's @OnClick.
    view = Utils.findRequiredView(source, R.id.btn_enterprise_post, "field 'btnEnterprisePost' and method 'onViewClicked'");
    target.btnEnterprisePost = Utils.castView(view, R.id.btn_enterprise_post, "field 'btnEnterprisePost'", Button.class);
    viewBtnEnterprisePost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These plain fields get no listener and no extra reference, so unbind() only nulls them.
    target.llInputEnterpriseScence = Utils.findRequiredViewAsType(source, R.id.ll_input_enterprise_scence, "field 'llInputEnterpriseScence'", LinearLayout.class);
    target.tvEnterpriseType = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_type, "field 'tvEnterpriseType'", TextView.class);
    target.tvEnterpriseNum = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_num, "field 'tvEnterpriseNum'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call throws here instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, activity code that still uses these fields gets a NullPointerException, so view
    // access has to end before unbind().
    target.scenceCjBack = null;
    target.tvScence = null;
    target.rlScence = null;
    target.tvScenceEnterprise = null;
    target.rlScenceEnterprise = null;
    target.edScenceName = null;
    target.btnScencePost = null;
    target.llInputScence = null;
    target.edEnterpriseName = null;
    target.edUserName = null;
    target.edUserMobile = null;
    target.edVerify = null;
    target.tvVerify = null;
    target.llEnterpriseType = null;
    target.llEnterpriseNum = null;
    target.btnEnterprisePost = null;
    target.llInputEnterpriseScence = null;
    target.tvEnterpriseType = null;
    target.tvEnterpriseNum = null;

    // The listeners are detached through the private copies because the target's fields are
    // already null at this point.
    viewScenceCjBack.setOnClickListener(null);
    viewScenceCjBack = null;
    viewRlScence.setOnClickListener(null);
    viewRlScence = null;
    viewRlScenceEnterprise.setOnClickListener(null);
    viewRlScenceEnterprise = null;
    viewBtnScencePost.setOnClickListener(null);
    viewBtnScencePost = null;
    viewTvVerify.setOnClickListener(null);
    viewTvVerify = null;
    viewLlEnterpriseType.setOnClickListener(null);
    viewLlEnterpriseType = null;
    viewLlEnterpriseNum.setOnClickListener(null);
    viewLlEnterpriseNum = null;
    viewBtnEnterprisePost.setOnClickListener(null);
    viewBtnEnterprisePost = null;

    // Clearing target last makes any later unbind() call fail with the check above.
    this.target = null;
  }
}
