/*
 * Wallpaper picker: shows a preview of the theme stored as "theme_id" in the "gestures"
 * preferences, which defaults to 0. It fills a horizontal RecyclerView with a GalleryAdapter. The
 * adapter calls back onSelected with an index into themeDrawables, which updates the preview and
 * the pending themeId. The choice is saved only when theme_btn is pressed. Both the stored id and
 * the selected id index the five-entry themeDrawables array directly, so they are expected to be
 * between 0 and 4.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.adapter.GalleryAdapter;

public class ThemeAC extends BaseActivity implements GalleryAdapter.OnThemeSelectListener {

    /**
     * The order defines theme ids: id 0 is theme01 and id 4 is theme05.
     */
    private int[] themeDrawables = {
            R.drawable.theme01,
            R.drawable.theme02,
            R.drawable.theme03,
            R.drawable.theme04,
            R.drawable.theme05,
    };
    @BindView(R.id.theme_titleBar)
    Titlebar titlebar;
    @BindView(R.id.theme_gallery_viewpager)
    RecyclerView mRecyclerView;
    @BindView(R.id.theme_img)
    ImageView themeImg;
    @BindView(R.id.theme_btn)
    Button themeBtn;
    private PrefsHelper prefs;
    private GalleryAdapter galleryAdapter;
    private int themeId;


    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initViews() {
        titlebar.setActivity(this);
        titlebar.setTvTitle("主题壁纸");
        titlebar.setDefaultBackground();
        prefs = new PrefsHelper(this, "gestures");
        // Starts from the saved theme, or theme 0 if nothing was saved, so the preview and the
        // adapter's initial mark match it.
        themeId = prefs.getInt("theme_id", 0);
        themeImg.setImageResource(themeDrawables[themeId]);
        Log.v("themeId1",""+themeId);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets this activity as its selection listener and the current id, presumably
        // to mark the selected item.
        galleryAdapter = new GalleryAdapter(this, this,themeId);
        mRecyclerView.setAdapter(galleryAdapter);
    }

    @Override
    public void onSelected(int themeID) {
        themeImg.setImageResource(themeDrawables[themeID]);
        themeId=themeID;
        Log.v("themeId2",""+themeId);
    }

    @OnClick(R.id.theme_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theme_btn:
                // Saves the last selected (or loaded) id, which ThemeAC reads back on its next
                // start.
                prefs.put("theme_id", themeId);
                ToastUtils.show(this, "设置成功", Toast.LENGTH_SHORT);
                break;
        }
    }
}
