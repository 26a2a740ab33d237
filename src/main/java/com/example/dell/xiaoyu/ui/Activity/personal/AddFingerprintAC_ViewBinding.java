/*
 * Butter Knife binding for AddFingerprintAC: the constructor looks up the add button, three prompt
 * texts, the animated GIF view and two images, and assigns them to the activity's fields. It sends
 * clicks on both the add button and the back image to AddFingerprint. unbind clears the fields and
 * both listeners, and throws if run twice.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cunoraz.gifview.library.GifView;
import com.example.dell.xiaoyu.R;

public class AddFingerprintAC_ViewBinding<T extends AddFingerprintAC> implements Unbinder {
    protected T target;
    private View btnAddFingerprintView;
    /**
     * The back image has no field on the activity; this reference exists only so unbind can remove
     * its listener.
     */
    private View addFingerImgBackView;

    public AddFingerprintAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the id is missing; castView then
        // requires the view to be a Button.
        view = Utils.findRequiredView(source, R.id.btn_add_fingerprint, "field 'btn_add_fingerprint' and method 'AddFingerprint'");
        target.btn_add_fingerprint = Utils.castView(view, R.id.btn_add_fingerprint, "field 'btn_add_fingerprint'", Button.class);
        btnAddFingerprintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.AddFingerprint(v);
            }
        });
        target.tv_fingerprint_prompt = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_prompt, "field 'tv_fingerprint_prompt'", TextView.class);
        target.tv_fingerprint_prompt2 = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_prompt2, "field 'tv_fingerprint_prompt2'", TextView.class);
        target.tv_fingerprint_prompt3 = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_prompt3, "field 'tv_fingerprint_prompt3'", TextView.class);
        // The first prompt image must be a GifView from the gifview library, not a plain
        // ImageView.
        target.img_fingerprint_prompt = Utils.findRequiredViewAsType(source, R.id.img_fingerprint_prompt, "field 'img_fingerprint_prompt'", GifView.class);
        target.img_fingerprint_prompt2 = Utils.findRequiredViewAsType(source, R.id.img_fingerprint_prompt2, "field 'img_fingerprint_prompt2'", ImageView.class);
        target.img_fingerprint_success = Utils.findRequiredViewAsType(source, R.id.img_fingerprint_success, "field 'img_fingerprint_success'", ImageView.class);
        // Both clickable views call the same AddFingerprint method, which must tell them apart by
        // view id.
        view = Utils.findRequiredView(source, R.id.add_finger_img_back, "method 'AddFingerprint'");
        addFingerImgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.AddFingerprint(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null after a first unbind, so a second call throws instead of touching stale
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btn_add_fingerprint = null;
        target.tv_fingerprint_prompt = null;
        target.tv_fingerprint_prompt2 = null;
        target.tv_fingerprint_prompt3 = null;
        target.img_fingerprint_prompt = null;
        target.img_fingerprint_prompt2 = null;
        target.img_fingerprint_success = null;

        // Removing the listeners drops their references back to the activity through target.
        btnAddFingerprintView.setOnClickListener(null);
        btnAddFingerprintView = null;
        addFingerImgBackView.setOnClickListener(null);
        addFingerImgBackView = null;

        this.target = null;
    }
}
