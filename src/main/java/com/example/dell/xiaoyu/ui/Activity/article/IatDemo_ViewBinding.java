/*
 * Binds the screen's views for IatDemo. The constructor looks up each required view by id and
 * casts it into the target's fields. It also attaches debouncing click listeners to iat_btn and
 * the back view that forward to onViewClicked. unbind reverses all of it: it clears the fields,
 * detaches both listeners and drops the target, so a second call throws.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class IatDemo_ViewBinding<T extends IatDemo> implements Unbinder {
    protected T target;

    /**
     * These views are kept so that unbind can detach their listeners.
     */
    private View iatBtnView;

    private View backView;

    public IatDemo_ViewBinding(final T target, View source) {
        this.target = target;

        target.iatBeginSpeakLl = Utils.findRequiredViewAsType(source, R.id.iat_begin_speak_ll, "field 'iatBeginSpeakLl'", LinearLayout.class);
        target.iatSpeakingLl = Utils.findRequiredViewAsType(source, R.id.iat_speaking_ll, "field 'iatSpeakingLl'", LinearLayout.class);
        // The description string names the field and method in the error raised when the id is
        // missing from the layout.
        iatBtnView = Utils.findRequiredView(source, R.id.iat_btn, "field 'iatBtn' and method 'onViewClicked'");
        target.iatBtn = Utils.castView(iatBtnView, R.id.iat_btn, "field 'iatBtn'", Button.class);
        // The debouncing listener ignores rapid repeat clicks before calling onViewClicked.
        iatBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.iatVoiceSpeaking = Utils.findRequiredViewAsType(source, R.id.iat_voice_speaking, "field 'iatVoiceSpeaking'", ImageView.class);
        target.iatVoiceSpeakingBtn = Utils.findRequiredViewAsType(source, R.id.iat_voice_speaking_btn, "field 'iatVoiceSpeakingBtn'", Button.class);
        target.iatNameText = Utils.findRequiredViewAsType(source, R.id.iat_name_text, "field 'iatNameText'", EditText.class);
        target.iatDateText = Utils.findRequiredViewAsType(source, R.id.iat_date_text, "field 'iatDateText'", EditText.class);
        target.iatNumText = Utils.findRequiredViewAsType(source, R.id.iat_num_text, "field 'iatNumText'", EditText.class);
        target.llRemind = Utils.findRequiredViewAsType(source, R.id.ll_remind, "field 'llRemind'", LinearLayout.class);
        target.llGet = Utils.findRequiredViewAsType(source, R.id.ll_get, "field 'llGet'", LinearLayout.class);
        target.iatArticleRv = Utils.findRequiredViewAsType(source, R.id.iat_article_rv, "field 'iatArticleRv'", RecyclerView.class);
        target.iatNameText2 = Utils.findRequiredViewAsType(source, R.id.iat_name_text2, "field 'iatNameText2'", EditText.class);
        target.iatNumText2 = Utils.findRequiredViewAsType(source, R.id.iat_num_text2, "field 'iatNumText2'", EditText.class);
        // The back view only gets a click handler; no field holds it.
        backView = Utils.findRequiredView(source, R.id.article_add_back, "method 'onViewClicked'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

        // Detaching the listeners drops their references to target along with the stored views.
        iatBtnView.setOnClickListener(null);
        iatBtnView = null;
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
