/*
 * A full-screen image viewer dialog: Glide loads the url into a single ImageView on the black
 * fullscreen theme, and a tap on the image dismisses the dialog.
 */
package com.example.dell.xiaoyu.ui.other;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An image shown full screen on black; a tap closes it.
 */
public class ImagePreview extends Dialog {

    public ImagePreview(Context context, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(image);
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(url).into(image);
    }
}
