/*
 * Binds the activity's views and click handlers by resource id. The constructor looks up each
 * required view, casts it to its field's type and stores it on the target. Clicks on four of those
 * views go to the single onViewClicked method through debouncing listeners. unbind reverses this
 * by clearing the target's fields and the listeners, and it may run only once: a second call
 * throws IllegalStateException.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.zxing.view.ViewfinderView;

public class ScanAndTakePicAC_ViewBinding<T extends ScanAndTakePicAC> implements Unbinder {
    /**
     * This is the bound activity. It becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    /**
     * These view references are kept so unbind can detach the listeners from the same view objects
     * after the target's fields are cleared.
     */
    private View imgBackView;
    private View takeView;
    private View albumView;
    private View flashLightView;

    public ScanAndTakePicAC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // If the id is absent from the layout or the view has a different type, the lookup fails
        // with an error that names the quoted field.
        target.mPhotoSurfaceView = Utils.findRequiredViewAsType(source, R.id.photo_surface, "field 'mPhotoSurfaceView'", SurfaceView.class);
        target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.capture_viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
        view = Utils.findRequiredView(source, R.id.scan_img_back, "field 'scanImgBack' and method 'onViewClicked'");
        target.scanImgBack = Utils.castView(view, R.id.scan_img_back, "field 'scanImgBack'", ImageButton.class);
        imgBackView = view;
        // DebouncingOnClickListener ignores a click that follows another before the main thread's
        // next pass. A fast double tap therefore reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scan_take, "field 'scanTake' and method 'onViewClicked'");
        target.scanTake = Utils.castView(view, R.id.scan_take, "field 'scanTake'", ImageView.class);
        takeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The radio group is bound only as a field; its change listener is set in initViews.
        target.scanRg = Utils.findRequiredViewAsType(source, R.id.scan_rg, "field 'scanRg'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.scan_album, "field 'scanAlbum' and method 'onViewClicked'");
        target.scanAlbum = Utils.castView(view, R.id.scan_album, "field 'scanAlbum'", ImageView.class);
        albumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scan_flash_light, "field 'scanFlashLight' and method 'onViewClicked'");
        target.scanFlashLight = Utils.castView(view, R.id.scan_flash_light, "field 'scanFlashLight'", TextView.class);
        flashLightView = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPhotoSurfaceView = null;
        target.viewfinderView = null;
        target.scanImgBack = null;
        target.scanTake = null;
        target.scanRg = null;
        target.scanAlbum = null;
        target.scanFlashLight = null;

        // Each listener is cleared before its reference is dropped, so the views no longer hold
        // callbacks into the activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        takeView.setOnClickListener(null);
        takeView = null;
        albumView.setOnClickListener(null);
        albumView = null;
        flashLightView.setOnClickListener(null);
        flashLightView = null;

        this.target = null;
    }
}
