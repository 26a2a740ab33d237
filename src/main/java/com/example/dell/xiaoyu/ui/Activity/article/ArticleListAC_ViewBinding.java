/*
 * Binds the activity's list views, tab layout and toolbar controls from an inflated layout into
 * the fields of an ArticleListAC, and routes every clickable control to the activity's single
 * onViewClicked method. The constructor looks up each id in source, stores the view in the
 * target's field and, for clickable controls, also keeps the view here with a debounced click
 * listener attached. unbind reverses this: it nulls the target's fields, detaches the listeners
 * through the kept references and clears target, so it can run once per binding.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ArticleListAC_ViewBinding<T extends ArticleListAC> implements Unbinder {
  /**
   * Set to null at the end of unbind; the null check at the start of unbind uses it to reject a
   * second call.
   */
  protected T target;

  /**
   * Each clickable view is kept here as well as in the target's typed field, because unbind nulls
   * the target's fields before it removes the listeners.
   */
  private View viewArticleListAdd;

  private View viewArticleListBack;

  private View viewArticleListMenu;

  private View viewTvArticleDelete;

  private View viewTvArticleAll;

  private View viewTvArticleCancel;

  private View viewArticleListSearch;

  private View viewArticleListVoice;

  /**
   * source must contain every id listed below; a missing id or a view of another widget type makes
   * the lookup throw an exception naming the field, so layout ids and widget types must stay in
   * step with the activity's fields.
   */
  public ArticleListAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.article_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.article_list_recycler_view2, "field 'recyclerView2'", RecyclerView.class);
    target.authNullFa = Utils.findRequiredViewAsType(source, R.id.ly_null_article, "field 'authNullFa'", LinearLayout.class);
    // A view that both fills a field and takes clicks is found once as a plain View and then cast,
    // so the field and the listener share the same object.
    view = Utils.findRequiredView(source, R.id.article_list_add, "field 'iv_add' and method 'onViewClicked'");
    target.iv_add = Utils.castView(view, R.id.article_list_add, "field 'iv_add'", ImageView.class);
    viewArticleListAdd = view;
    // Every listener here calls the same onViewClicked, which has to tell the controls apart by
    // view id; the debouncing base class ignores further clicks on any debounced view until a
    // reset posted to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_list_back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.article_list_back, "field 'back'", ImageButton.class);
    viewArticleListBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_list_menu, "field 'iv_menu' and method 'onViewClicked'");
    target.iv_menu = Utils.castView(view, R.id.article_list_menu, "field 'iv_menu'", ImageView.class);
    viewArticleListMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_delete, "field 'tvArticleDelete' and method 'onViewClicked'");
    target.tvArticleDelete = Utils.castView(view, R.id.tv_article_delete, "field 'tvArticleDelete'", TextView.class);
    viewTvArticleDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_all, "field 'tvArticleAll' and method 'onViewClicked'");
    target.tvArticleAll = Utils.castView(view, R.id.tv_article_all, "field 'tvArticleAll'", TextView.class);
    viewTvArticleAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The delete bar, tab layout and type list get only a field and no listener, so unbind only
    // nulls them.
    target.articleListDelete = Utils.findRequiredViewAsType(source, R.id.article_list_delete, "field 'articleListDelete'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_article_cancel, "field 'tvArticleCancel' and method 'onViewClicked'");
    target.tvArticleCancel = Utils.castView(view, R.id.tv_article_cancel, "field 'tvArticleCancel'", TextView.class);
    viewTvArticleCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_list_search, "field 'articleListSearch' and method 'onViewClicked'");
    target.articleListSearch = Utils.castView(view, R.id.article_list_search, "field 'articleListSearch'", ImageView.class);
    viewArticleListSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_list_voice, "field 'articleListVoice' and method 'onViewClicked'");
    target.articleListVoice = Utils.castView(view, R.id.article_list_voice, "field 'articleListVoice'", ImageView.class);
    viewArticleListVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.article_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.reArticleType = Utils.findRequiredViewAsType(source, R.id.re_article_type, "field 'reArticleType'", RecyclerView.class);
  }

  /**
   * Throws IllegalStateException if called again, since target has already been cleared by the
   * first call.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Code in the activity that reads these fields after unbind finds null.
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

    // Listeners are removed through the kept references, because the target's fields were nulled
    // above; removing them also drops each listener's reference to target.
    viewArticleListAdd.setOnClickListener(null);
    viewArticleListAdd = null;
    viewArticleListBack.setOnClickListener(null);
    viewArticleListBack = null;
    viewArticleListMenu.setOnClickListener(null);
    viewArticleListMenu = null;
    viewTvArticleDelete.setOnClickListener(null);
    viewTvArticleDelete = null;
    viewTvArticleAll.setOnClickListener(null);
    viewTvArticleAll = null;
    viewTvArticleCancel.setOnClickListener(null);
    viewTvArticleCancel = null;
    viewArticleListSearch.setOnClickListener(null);
    viewArticleListSearch = null;
    viewArticleListVoice.setOnClickListener(null);
    viewArticleListVoice = null;

    // Cleared last, so the check at the top of unbind treats a later call as already done.
    this.target = null;
  }
}
