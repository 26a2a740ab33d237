/*
 * Binds the preview ImageView to ivCropImage, and sends clicks on the confirm button to
 * onViewClicked through a listener that filters rapid repeat clicks. unbind clears the field and
 * the listener, and throws if called again.
 */
package com.example.dell.xiaoyu.ui.Activity.scan;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ImageCropActivity2_ViewBinding<T extends ImageCropActivity2> implements Unbinder {
    protected T target;
    private View[] clickViews;

    public ImageCropActivity2_ViewBinding(final T target, View source) {
        this.target = target;
        target.ivCropImage = Utils.findRequiredViewAsType(source, R.id.iv_crop_image, "field 'ivCropImage'", ImageView.class);
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // The confirm button is looked up only as a click source; the activity keeps no field for
        // it.
        clickViews = new View[]{
                Utils.findRequiredView(source, R.id.btn_crop_ok, "method 'onViewClicked'")};
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivCropImage = null;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        this.target = null;
    }
}
