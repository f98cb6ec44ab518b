/*
 * Feeds a ViewPager a fixed set of fragment pages, and looks up each page's fragment and tab title
 * by the same position in the two lists passed in.
 */
package com.torravel.shanduo.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torravel.shanduo.common.base.BaseFragment;

import java.util.List;

/**
 * Pages of fragments with the titles the tabs show.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The page count comes from this list alone. titles must be at least as long, or getPageTitle
     * throws IndexOutOfBoundsException. Both lists are kept by reference, not copied.
     */
    private List<BaseFragment> fragments;
    private List<String> titles;

    public TabFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
