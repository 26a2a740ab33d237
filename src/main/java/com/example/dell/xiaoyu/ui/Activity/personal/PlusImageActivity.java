/*
 * A full-screen pager over the image strings passed in the intent, with each page an ImageView
 * that Glide loads. initViews reads the list, adds the delete button only when editing is allowed,
 * sets the adapter and opens at the requested page. showPosition keeps the title as a
 * "current/total" counter after each page change or removal. Deleting removes the current entry
 * from the shared list, records that list as the result and rebuilds the pages.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import java.util.ArrayList;

/**
 * Shows the images of "img_list" one per page, starting at "position". Unless "isEdit" is set (a
 * sent feedback's images) the shown image can be removed; the list left is returned as "img_list"
 * with result code 11.
 */
public class PlusImageActivity extends BaseActivity implements Titlebar.TextListener {

    @BindView(R.id.plus_image_viewPager)
    ViewPager viewPager;

    private Titlebar titlebar;
    /**
     * The adapter reads this same list and the result carries it, so a removal changes both at
     * once.
     */
    private ArrayList<String> images;

    @Override
    protected int getLayoutId() {
        return R.layout.plus_image_ac;
    }

    @Override
    protected void initViews() {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setActivity(this);
        titlebar.setDefaultBackground();
        images = getIntent().getStringArrayListExtra("img_list");
        // The activity becomes the title bar's text listener only here, so with isEdit set the
        // delete button and onRightBtnClick are not wired up.
        if (!getIntent().getBooleanExtra("isEdit", false)) {
            titlebar.setTextListener(this);
            titlebar.setBtnText("删除", Titlebar.POSITON.RIGHT);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PlusImageActivity.this);
                Glide.with(PlusImageActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after a removal.
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition();
            }
        });
        // The explicit showPosition call below covers the opening page, including position 0,
        // where no page change happens and onPageSelected does not fire.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        showPosition();
    }

    private void showPosition() {
        // Shows the 1-based page over the count, so the third of five images reads "3/5".
        titlebar.setTvTitle((viewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    @Override
    public void onRightBtnClick() {
        images.remove(viewPager.getCurrentItem());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("img_list", images);
        // The result is set on every removal and before the empty check, so the caller gets the
        // remaining list even when the last image was deleted and the activity finishes.
        setResult(11, intent);
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and recreate
        // its pages, so the removed image disappears and the later ones shift down one place.
        viewPager.getAdapter().notifyDataSetChanged();
        if (images.size() == 0) {
            finish();
            return;
        }
        showPosition();
    }

    @Override
    protected void releaseResources() {
    }
}
