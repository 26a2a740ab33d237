/*
 * Connects ArticleAddAC to its layout. The constructor looks up each required id in source, stores
 * the view in the matching activity field, and gives eleven of these views a debouncing click
 * listener that forwards to the single onViewClicked(View) method. Views that carry a listener are
 * also kept in private fields of this binder so unbind can detach them later. unbind nulls the
 * twenty-five activity fields, removes the eleven listeners, and clears target, which makes any
 * further unbind throw. Every bound id must already exist in source when the constructor runs.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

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

public class ArticleAddAC_ViewBinding<T extends ArticleAddAC> implements Unbinder {
  /**
   * Activity being bound. It is null after unbind, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Each view* field holds a view that got a click listener, so unbind can remove it; views bound
   * only to fields are not kept here.
   */
  private View viewArticleAddBack;

  private View viewIvArticleAdd;

  private View viewArticleAddPost;

  private View viewTvArticleNumMinus;

  private View viewTvArticleNum;

  private View viewTvArticleNumAdd;

  private View viewLlArticleRemainDate;

  private View viewTvArticleOverDateLl;

  private View viewTvArticleTypeLl;

  private View viewTvArticleLocLl;

  private View viewIvArticleDel;

  /**
   * target is final so the anonymous listeners can capture it. A missing id or wrong view type
   * makes the lookup throw with the given description text, which stops binding partway with the
   * earlier fields already set.
   */
  public ArticleAddAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The raw View is fetched first and cast afterwards, because this uncast reference is what
    // receives the listener and what is stored for unbind. The description names both the field
    // and the method it serves.
    view = Utils.findRequiredView(source, R.id.article_add_back, "field 'articleListBack' and method 'onViewClicked'");
    // The id article_add_back fills the field articleListBack. Several ids here differ from the
    // field names they fill, so match by id when changing the layout.
    target.articleListBack = Utils.castView(view, R.id.article_add_back, "field 'articleListBack'", ImageButton.class);
    viewArticleAddBack = view;
    // DebouncingOnClickListener drops a further click that arrives before clicks are re-enabled on
    // the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same method with the clicked view, so that view is the only
        // thing telling the handler which control was tapped.
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are fetched and cast in one call, and the binder keeps no
    // reference of its own to them.
    target.edArticleAdd = Utils.findRequiredViewAsType(source, R.id.ed_article_add, "field 'edArticleAdd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_article_add, "field 'ivArticleAdd' and method 'onViewClicked'");
    target.ivArticleAdd = Utils.castView(view, R.id.iv_article_add, "field 'ivArticleAdd'", ImageView.class);
    viewIvArticleAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivArticleUpdate = Utils.findRequiredViewAsType(source, R.id.iv_article_update, "field 'ivArticleUpdate'", ImageView.class);
    // The id article_add_post fills btnFeedback.
    view = Utils.findRequiredView(source, R.id.article_add_post, "field 'btnFeedback' and method 'onViewClicked'");
    target.btnFeedback = Utils.castView(view, R.id.article_add_post, "field 'btnFeedback'", Button.class);
    viewArticleAddPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_num_minus, "field 'tvArticleNumMinus' and method 'onViewClicked'");
    target.tvArticleNumMinus = Utils.castView(view, R.id.tv_article_num_minus, "field 'tvArticleNumMinus'", TextView.class);
    viewTvArticleNumMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The count text is clickable too, alongside the minus and plus controls on either side of it.
    view = Utils.findRequiredView(source, R.id.tv_article_num, "field 'tvArticleNum' and method 'onViewClicked'");
    target.tvArticleNum = Utils.castView(view, R.id.tv_article_num, "field 'tvArticleNum'", TextView.class);
    viewTvArticleNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_num_add, "field 'tvArticleNumAdd' and method 'onViewClicked'");
    target.tvArticleNumAdd = Utils.castView(view, R.id.tv_article_num_add, "field 'tvArticleNumAdd'", TextView.class);
    viewTvArticleNumAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.swArticleWarn = Utils.findRequiredViewAsType(source, R.id.sw_article_warn, "field 'swArticleWarn'", Switch.class);
    target.swArticleOverWarn = Utils.findRequiredViewAsType(source, R.id.sw_article_over_warn, "field 'swArticleOverWarn'", Switch.class);
    target.tvArticleOverDate = Utils.findRequiredViewAsType(source, R.id.tv_article_over_date, "field 'tvArticleOverDate'", TextView.class);
    target.tvArticleRemainDate = Utils.findRequiredViewAsType(source, R.id.tv_article_remain_date, "field 'tvArticleRemainDate'", TextView.class);
    target.edArticleUnit = Utils.findRequiredViewAsType(source, R.id.ed_article_unit, "field 'edArticleUnit'", EditText.class);
    target.edArticleSpec = Utils.findRequiredViewAsType(source, R.id.ed_article_spec, "field 'edArticleSpec'", EditText.class);
    target.edArticleWarnNum = Utils.findRequiredViewAsType(source, R.id.ed_article_warn_num, "field 'edArticleWarnNum'", EditText.class);
    target.edArticleRemark = Utils.findRequiredViewAsType(source, R.id.ed_article_remark, "field 'edArticleRemark'", EditText.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TextView.class);
    target.tvArticleType = Utils.findRequiredViewAsType(source, R.id.tv_article_type, "field 'tvArticleType'", TextView.class);
    target.tvArticleLoc = Utils.findRequiredViewAsType(source, R.id.tv_article_loc, "field 'tvArticleLoc'", TextView.class);
    target.llArticleWarnNum = Utils.findRequiredViewAsType(source, R.id.ll_article_warn_num, "field 'llArticleWarnNum'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_article_remain_date, "field 'llArticleRemainDate' and method 'onViewClicked'");
    target.llArticleRemainDate = Utils.castView(view, R.id.ll_article_remain_date, "field 'llArticleRemainDate'", LinearLayout.class);
    viewLlArticleRemainDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_article_del, "field 'ivPicDel' and method 'onViewClicked'");
    target.ivPicDel = Utils.castView(view, R.id.iv_article_del, "field 'ivPicDel'", ImageView.class);
    viewIvArticleDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.article_add_scroll, "field 'scrollView'", ScrollView.class);
    // warn_line and date_line are stored as plain View, so no cast is done.
    target.warn_line = Utils.findRequiredView(source, R.id.warn_line, "field 'warn_line'");
    target.date_line = Utils.findRequiredView(source, R.id.date_line, "field 'date_line'");
    // These three containers get only a listener. The description names just the method, no
    // activity field is set, and the binder's own reference is the only handle kept.
    view = Utils.findRequiredView(source, R.id.tv_article_over_date_ll, "method 'onViewClicked'");
    viewTvArticleOverDateLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_type_ll, "method 'onViewClicked'");
    viewTvArticleTypeLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_loc_ll, "method 'onViewClicked'");
    viewTvArticleLocLl = view;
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
    // Fails fast on a second call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the activity's references to every bound view so none of them stays reachable through
    // the activity after unbinding.
    target.articleListBack = null;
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

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // target, so leaving them on the views would keep the activity reachable from the view tree.
    viewArticleAddBack.setOnClickListener(null);
    viewArticleAddBack = null;
    viewIvArticleAdd.setOnClickListener(null);
    viewIvArticleAdd = null;
    viewArticleAddPost.setOnClickListener(null);
    viewArticleAddPost = null;
    viewTvArticleNumMinus.setOnClickListener(null);
    viewTvArticleNumMinus = null;
    viewTvArticleNum.setOnClickListener(null);
    viewTvArticleNum = null;
    viewTvArticleNumAdd.setOnClickListener(null);
    viewTvArticleNumAdd = null;
    viewLlArticleRemainDate.setOnClickListener(null);
    viewLlArticleRemainDate = null;
    viewIvArticleDel.setOnClickListener(null);
    viewIvArticleDel = null;
    viewTvArticleOverDateLl.setOnClickListener(null);
    viewTvArticleOverDateLl = null;
    viewTvArticleTypeLl.setOnClickListener(null);
    viewTvArticleTypeLl = null;
    viewTvArticleLocLl.setOnClickListener(null);
    viewTvArticleLocLl = null;

    // Cleared last, after every use of the binder's fields, so the guard above trips on any later
    // call.
    this.target = null;
  }
}
