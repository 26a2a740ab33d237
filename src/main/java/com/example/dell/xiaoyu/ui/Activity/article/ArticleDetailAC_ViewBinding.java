/*
 * Connects ArticleDetailAC to its layout. The constructor resolves each required id in source,
 * assigns the result to the activity's field, and gives seven of those views a debouncing listener
 * that forwards to the shared onViewClicked(View). The binder also holds those seven clickable
 * views so unbind can detach their listeners. unbind nulls all twenty-seven activity fields,
 * removes the seven listeners, and then clears target so a repeated call fails. Unlike the add
 * screen's binder, every clickable view here also fills an activity field.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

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

public class ArticleDetailAC_ViewBinding<T extends ArticleDetailAC> implements Unbinder {
  /**
   * Bound activity. It is set once by the constructor and nulled by unbind; that null is the
   * "already cleared" marker.
   */
  protected T target;

  /**
   * Each view* field keeps an uncast reference to a view that received a listener, so unbind can
   * remove it without going through the activity's fields.
   */
  private View viewArticleDetailBack;

  private View viewArticleDetailImg;

  private View viewTvArticleDetailEdit;

  private View viewArticleDetailDelete;

  private View viewArticleDetailProcess;

  private View viewTvArticleDetailNumMinus;

  private View viewTvArticleDetailNumAdd;

  /**
   * The final target is captured by every anonymous listener. Each required lookup throws, quoting
   * its description, when the id is absent or the view has the wrong type, so a layout change that
   * drops an id fails here rather than later as a null field.
   */
  public ArticleDetailAC_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup and the cast are separate so the same View can receive the listener and be stored
    // in viewArticleDetailBack.
    view = Utils.findRequiredView(source, R.id.article_detail_back, "field 'articleDetailBack' and method 'onViewClicked'");
    target.articleDetailBack = Utils.castView(view, R.id.article_detail_back, "field 'articleDetailBack'", ImageButton.class);
    viewArticleDetailBack = view;
    // The debouncing listener ignores a repeated tap that lands before clicks are re-enabled on
    // the main thread, and then forwards the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The edit control and the image are both click targets; unbind detaches them in this same
    // order.
    view = Utils.findRequiredView(source, R.id.tv_article_detail_edit, "field 'tvArticleDetailEdit' and method 'onViewClicked'");
    target.tvArticleDetailEdit = Utils.castView(view, R.id.tv_article_detail_edit, "field 'tvArticleDetailEdit'", TextView.class);
    viewTvArticleDetailEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_detail_img, "field 'articleDetailImg' and method 'onViewClicked'");
    target.articleDetailImg = Utils.castView(view, R.id.article_detail_img, "field 'articleDetailImg'", ImageView.class);
    viewArticleDetailImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These text fields and the display-only views below are only assigned; no listener is
    // attached and the binder keeps no reference.
    target.articleDetailTxt = Utils.findRequiredViewAsType(source, R.id.article_detail_txt, "field 'articleDetailTxt'", TextView.class);
    target.articleDetailSpec = Utils.findRequiredViewAsType(source, R.id.article_detail_spec, "field 'articleDetailSpec'", TextView.class);
    target.articleDetailType = Utils.findRequiredViewAsType(source, R.id.article_detail_type, "field 'articleDetailType'", TextView.class);
    target.articleDetailLocation = Utils.findRequiredViewAsType(source, R.id.article_detail_location, "field 'articleDetailLocation'", TextView.class);
    target.articleDetailTime = Utils.findRequiredViewAsType(source, R.id.article_detail_time, "field 'articleDetailTime'", TextView.class);
    target.tvArticleNumDetail = Utils.findRequiredViewAsType(source, R.id.tv_article_num_detail, "field 'tvArticleNumDetail'", TextView.class);
    target.tvArticleDetailWarnNum = Utils.findRequiredViewAsType(source, R.id.tv_article_detail_warn_num, "field 'tvArticleDetailWarnNum'", TextView.class);
    target.tvArticleDetailOverDate = Utils.findRequiredViewAsType(source, R.id.tv_article_detail_over_date, "field 'tvArticleDetailOverDate'", TextView.class);
    target.tvArticleDetailRemainDate = Utils.findRequiredViewAsType(source, R.id.tv_article_detail_remain_date, "field 'tvArticleDetailRemainDate'", TextView.class);
    target.tvArticleDetailRemark = Utils.findRequiredViewAsType(source, R.id.tv_article_detail_remark, "field 'tvArticleDetailRemark'", TextView.class);
    // The id article_detail_delete fills articleDetailPost and is held as viewArticleDetailDelete;
    // field and id names differ, so match by id.
    view = Utils.findRequiredView(source, R.id.article_detail_delete, "field 'articleDetailPost' and method 'onViewClicked'");
    target.articleDetailPost = Utils.castView(view, R.id.article_detail_delete, "field 'articleDetailPost'", Button.class);
    viewArticleDetailDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llRemark = Utils.findRequiredViewAsType(source, R.id.ll_article_detail_remark, "field 'llRemark'", LinearLayout.class);
    target.articleDetailOverdue = Utils.findRequiredViewAsType(source, R.id.article_detail_overdue, "field 'articleDetailOverdue'", TextView.class);
    // article_detail_process is bound as a TextView but still receives a click listener.
    view = Utils.findRequiredView(source, R.id.article_detail_process, "field 'articleDetailProcess' and method 'onViewClicked'");
    target.articleDetailProcess = Utils.castView(view, R.id.article_detail_process, "field 'articleDetailProcess'", TextView.class);
    viewArticleDetailProcess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The number and over-date sections are each bound as an outer LinearLayout, two inner
    // LinearLayouts and one plain View; articleDetailNumView and articleDetailOverDateView get no
    // cast.
    target.articleDetailNumLl1 = Utils.findRequiredViewAsType(source, R.id.article_detail_num_ll1, "field 'articleDetailNumLl1'", LinearLayout.class);
    target.articleDetailNumView = Utils.findRequiredView(source, R.id.article_detail_num_view, "field 'articleDetailNumView'");
    target.articleDetailNumLl2 = Utils.findRequiredViewAsType(source, R.id.article_detail_num_ll2, "field 'articleDetailNumLl2'", LinearLayout.class);
    target.articleDetailNumLl = Utils.findRequiredViewAsType(source, R.id.article_detail_num_ll, "field 'articleDetailNumLl'", LinearLayout.class);
    target.articleDetailOverDateLl1 = Utils.findRequiredViewAsType(source, R.id.article_detail_over_date_ll1, "field 'articleDetailOverDateLl1'", LinearLayout.class);
    target.articleDetailOverDateView = Utils.findRequiredView(source, R.id.article_detail_over_date_view, "field 'articleDetailOverDateView'");
    target.articleDetailOverDateLl2 = Utils.findRequiredViewAsType(source, R.id.article_detail_over_date_ll2, "field 'articleDetailOverDateLl2'", LinearLayout.class);
    target.articleDetailOverDateLl = Utils.findRequiredViewAsType(source, R.id.article_detail_over_date_ll, "field 'articleDetailOverDateLl'", LinearLayout.class);
    // The minus and plus controls are TextViews that both route to onViewClicked; the handler has
    // only the passed view to tell them apart.
    view = Utils.findRequiredView(source, R.id.tv_article_detail_num_minus, "field 'tvArticleDetailNumMinus' and method 'onViewClicked'");
    target.tvArticleDetailNumMinus = Utils.castView(view, R.id.tv_article_detail_num_minus, "field 'tvArticleDetailNumMinus'", TextView.class);
    viewTvArticleDetailNumMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_detail_num_add, "field 'tvArticleDetailNumAdd' and method 'onViewClicked'");
    target.tvArticleDetailNumAdd = Utils.castView(view, R.id.tv_article_detail_num_add, "field 'tvArticleDetailNumAdd'", TextView.class);
    viewTvArticleDetailNumAdd = view;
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
    // target is null only after a completed unbind, so this rejects a second call before any field
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls all twenty-seven fields the constructor filled, in the order they were bound.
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

    // Clearing each listener matters because it captures target; a view that outlived the activity
    // would otherwise keep the activity in memory.
    viewArticleDetailBack.setOnClickListener(null);
    viewArticleDetailBack = null;
    viewTvArticleDetailEdit.setOnClickListener(null);
    viewTvArticleDetailEdit = null;
    viewArticleDetailImg.setOnClickListener(null);
    viewArticleDetailImg = null;
    viewArticleDetailDelete.setOnClickListener(null);
    viewArticleDetailDelete = null;
    viewArticleDetailProcess.setOnClickListener(null);
    viewArticleDetailProcess = null;
    viewTvArticleDetailNumMinus.setOnClickListener(null);
    viewTvArticleDetailNumMinus = null;
    viewTvArticleDetailNumAdd.setOnClickListener(null);
    viewTvArticleDetailNumAdd = null;

    // Done last so the guard at the top rejects any later unbind.
    this.target = null;
  }
}
