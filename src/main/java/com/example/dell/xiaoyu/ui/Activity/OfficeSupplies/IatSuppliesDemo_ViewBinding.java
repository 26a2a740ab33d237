package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.example.dell.xiaoyu.R;

/**
 * Binds IatSuppliesDemo's annotated views and click handlers to the given source view.
 */
public class IatSuppliesDemo_ViewBinding<T extends IatSuppliesDemo> implements Unbinder {
  protected T target;

  private View iatBtnView;

  private View articleAddBackView;

  public IatSuppliesDemo_ViewBinding(final T target, View source) {
    this.target = target;

    target.iatBeginSpeakLl = butterknife.a.b.a(source, R.id.iat_begin_speak_ll, "field 'iatBeginSpeakLl'", LinearLayout.class);
    target.iatSpeakingLl = butterknife.a.b.a(source, R.id.iat_speaking_ll, "field 'iatSpeakingLl'", LinearLayout.class);
    View view;
    // Both iat_btn and article_add_back forward clicks to onViewClicked, which checks the view's
    // id.
    view = butterknife.a.b.a(source, R.id.iat_btn, "field 'iatBtn' and method 'onViewClicked'");
    target.iatBtn = butterknife.a.b.b(view, R.id.iat_btn, "field 'iatBtn'", Button.class);
    iatBtnView = view;
    view.setOnClickListener(new butterknife.a.a() {
      @Override
      public void a(View view) {
        target.onViewClicked(view);
      }
    });
    target.iatVoiceSpeaking = butterknife.a.b.a(source, R.id.iat_voice_speaking, "field 'iatVoiceSpeaking'", ImageView.class);
    target.iatVoiceSpeakingBtn = butterknife.a.b.a(source, R.id.iat_voice_speaking_btn, "field 'iatVoiceSpeakingBtn'", Button.class);
    target.iatNameText = butterknife.a.b.a(source, R.id.iat_name_text, "field 'iatNameText'", EditText.class);
    target.iatDateText = butterknife.a.b.a(source, R.id.iat_date_text, "field 'iatDateText'", EditText.class);
    target.iatNumText = butterknife.a.b.a(source, R.id.iat_num_text, "field 'iatNumText'", EditText.class);
    target.llRemind = butterknife.a.b.a(source, R.id.ll_remind, "field 'llRemind'", LinearLayout.class);
    target.llGet = butterknife.a.b.a(source, R.id.ll_get, "field 'llGet'", LinearLayout.class);
    target.iatArticleRv = butterknife.a.b.a(source, R.id.iat_article_rv, "field 'iatArticleRv'", RecyclerView.class);
    target.iatNameText2 = butterknife.a.b.a(source, R.id.iat_name_text2, "field 'iatNameText2'", EditText.class);
    target.iatNumText2 = butterknife.a.b.a(source, R.id.iat_num_text2, "field 'iatNumText2'", EditText.class);
    view = butterknife.a.b.a(source, R.id.article_add_back, "method 'onViewClicked'");
    articleAddBackView = view;
    view.setOnClickListener(new butterknife.a.a() {
      @Override
      public void a(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void a() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.iatBeginSpeakLl = null;
    target.iatSpeakingLl = null;
    target.iatBtn = null;
    target.iatVoiceSpeaking = null;
    target.iatVoiceSpeakingBtn = null;
    target.iatNameText = null;
    target.iatDateText = null;
    target.iatNumText = null;
    target.llRemind = null;
    target.llGet = null;
    target.iatArticleRv = null;
    target.iatNameText2 = null;
    target.iatNumText2 = null;

    // Listeners are removed so the views no longer call back into the activity.
    iatBtnView.setOnClickListener(null);
    iatBtnView = null;
    articleAddBackView.setOnClickListener(null);
    articleAddBackView = null;

    this.target = null;
  }
}
