/*
 * Serves a fixed list of fragments to a ViewPager by index; the page count equals the list size,
 * and the caller's list is held directly rather than copied.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyMessageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MyMessageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
