/*
 * Previews one image from its path with Glide and, on confirm, hands the same path back to the
 * caller and closes. Nothing is cropped or changed here.
 */
package com.example.dell.xiaoyu.ui.Activity.scan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

/**
 * Shows the picked image ("path") for the scanner; confirming returns the path under "path" with
 * result code 20, which CaptureActivity then decodes.
 */
public class ImageCropActivity2 extends BaseActivity {

    @BindView(R.id.iv_crop_image)
    ImageView ivCropImage;

    /**
     * Kept from the intent so that the confirm click returns exactly the string that was loaded.
     */
    private String path;

    @Override
    protected int getLayoutId() {
        return R.layout.image_crop_ac2;
    }

    @Override
    protected void initViews() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setTvTitle("选择图片");
        titlebar.setDefaultBackground();
        path = getIntent().getStringExtra("path");
        Glide.with(this).load(path).into(ivCropImage);
    }

    @OnClick(R.id.btn_crop_ok)
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        // Result code 20 is set only on confirm; leaving the screen any other way sets no result
        // here.
        setResult(20, intent);
        finish();
    }

    @Override
    protected void releaseResources() {
    }
}
