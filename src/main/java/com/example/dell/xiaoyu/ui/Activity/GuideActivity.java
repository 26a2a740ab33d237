/*
 * Shows a three-page intro in a ViewPager with dot indicators, and leaves for the home screen from
 * its button or the back key. initViews inflates the pages into pageViews, and the inner adapter
 * serves them by index. The page change listener maps the selected index to updatePointIndicator,
 * which also brings in the go button on the last page. Fields marked with BindView are filled by
 * the base class before initViews runs, so they can be used there.
 */
package com.example.dell.xiaoyu.ui.Activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：引导页
 */

public class GuideActivity extends BaseActivity {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.point1)
    ImageView point1;
    @BindView(R.id.point2)
    ImageView point2;
    @BindView(R.id.point3)
    ImageView point3;
    @BindView(R.id.btn_goto)
    Button btnGoto;
    @BindView(R.id.ll_guide)
    LinearLayout llGuide;


    /**
     * Order matters: an item's position in this list is the page index that the adapter and the
     * dot switch rely on.
     */
    private List<View> pageViews = new ArrayList<View>();
    private View pageOne, pageTwo, pageThree;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews() {
        pageOne = View.inflate(this, R.layout.pager_item_one, null);
        pageTwo = View.inflate(this, R.layout.pager_item_two, null);
        pageThree = View.inflate(this, R.layout.pager_item_three, null);

        // Sets the dots for the first page before the pager exists, since the listener only fires
        // on later selections.
        updatePointIndicator(true, false, false);

        pageViews.add(pageOne);
        pageViews.add(pageTwo);
        pageViews.add(pageThree);

        GuidePagerAdapter mAdapter = new GuidePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Only indices 0 to 2 are handled; any other index leaves the dots as they were.
                switch (arg0) {
                    case 0:
                        updatePointIndicator(true, false, false);
                        break;
                    case 1:
                        updatePointIndicator(false, true, false);
                        break;
                    case 2:
                        updatePointIndicator(false, false, true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    @Override
    protected void releaseResources() {

    }

    // 指引页面适配器
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Each page view is its own key: it is attached here and returned, and isViewFromObject
         * matches it by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));

            return pageViews.get(position);
        }

        /**
         * Detaches the same list entry, but the view stays in pageViews, so instantiateItem can
         * add it again when the user swipes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @OnClick({R.id.btn_goto})
    public void onViewClicked() {
        // finish removes the guide from the back stack, so pressing back from home does not return
        // here.
        startActivity(new Intent(GuideActivity.this, HomeFragmentAC.class));
        finish();
    }

    /**
     * 更新point点状态
     *
     */
    private void updatePointIndicator(boolean isPage1, boolean isPage2, boolean isPage3) {
        if (isPage1)
            point1.setBackgroundResource(R.drawable.point_on);
        else
            point1.setBackgroundResource(R.drawable.point_off);
        if (isPage2)
            point2.setBackgroundResource(R.drawable.point_on);
        else
            point2.setBackgroundResource(R.drawable.point_off);
        // The last page shows the go button and hides llGuide; every other page does the reverse.
        if (isPage3) {
            point3.setBackgroundResource(R.drawable.point_on);
            btnGoto.setVisibility(View.VISIBLE);
            llGuide.setVisibility(View.GONE);
        } else {
            point3.setBackgroundResource(R.drawable.point_off);
            btnGoto.setVisibility(View.GONE);
            llGuide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back behaves like the go button; other keys reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(GuideActivity.this, HomeFragmentAC.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
