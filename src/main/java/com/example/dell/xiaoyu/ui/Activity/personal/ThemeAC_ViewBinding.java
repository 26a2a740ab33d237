/*
 * Connects ThemeAC's four annotated views to its layout and sends theme_btn clicks to
 * onViewClicked. The constructor type-checks each required view and attaches a
 * DebouncingOnClickListener to the button, keeping the view so unbind can detach it later. unbind
 * sets the fields to null, clears the listener and drops the target. A second call to unbind
 * throws.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;

public class ThemeAC_ViewBinding<T extends ThemeAC> implements Unbinder {

    protected T target;

    private View themeBtnView;

    public ThemeAC_ViewBinding(final T b, View view) {

        target = b;

        b.titlebar = Utils.findRequiredViewAsType(view, R.id.theme_titleBar, "field 'titlebar'", Titlebar.class);
        b.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.theme_gallery_viewpager, "field 'mRecyclerView'", RecyclerView.class);
        b.themeImg = Utils.findRequiredViewAsType(view, R.id.theme_img, "field 'themeImg'", ImageView.class);
        // The button is looked up by hand, not by type, because its view is also needed to attach
        // the click listener.
        View theme_btn = Utils.findRequiredView(view, R.id.theme_btn, "field 'themeBtn' and method 'onViewClicked'");
        b.themeBtn = Utils.castView(theme_btn, R.id.theme_btn, "field 'themeBtn'", Button.class);

        themeBtnView=theme_btn;

        theme_btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                b.onViewClicked(v);
            }
        });


    }

    @Override
    public void unbind() {
        T b=target;

        // A null target means the bindings were already cleared, so a repeated unbind is reported
        // as an error.
        if (b==null)throw new IllegalStateException("Bindings already cleared.");

        b.titlebar=null;
        b.mRecyclerView=null;
        b.themeImg=null;
        b.themeBtn=null;

        themeBtnView.setOnClickListener(null);
        themeBtnView=null;

        target=null;
    }
}
