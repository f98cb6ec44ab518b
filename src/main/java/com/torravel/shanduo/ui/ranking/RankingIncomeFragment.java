/*
 * Hosts the income ranking screen: a tab strip over a pager with three RankingChildeFragment pages
 * for the day, month and total periods, all made with the category "income". createView builds the
 * page and title lists in matching order, hands them to a TabFragmentAdapter, opens on the first
 * page and wires the tabs. setupTabs records each selected position in selectedTab, asks the
 * matching child for its ranking text and broadcasts it. getSelectedTab exposes that position to
 * callers.
 */
package com.torravel.shanduo.ui.ranking;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.adapter.TabFragmentAdapter;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:收益榜
 */
public class RankingIncomeFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titles;
    private List<BaseFragment> fragments;

    private TabFragmentAdapter adapter;
    /**
     * Position of the last tab the listener saw selected; stays 0 until a selection event arrives.
     */
    private int selectedTab = 0;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this screen only hosts the child pages and loads nothing itself.
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_ranking_home, container, false);

        tabLayout = ret.findViewById(R.id.tab_indicator);
        viewPager = ret.findViewById(R.id.viewpager);

        // Pages and titles are built in the same order (day, month, total), so tab i shows page i.
        fragments = new ArrayList<>();
        fragments.add(RankingChildeFragment.newInstance("income", "day"));
        fragments.add(RankingChildeFragment.newInstance("income", "month"));
        fragments.add(RankingChildeFragment.newInstance("income", "total"));

        titles = new ArrayList<>();
        titles.add("日榜");
        titles.add("月榜");
        titles.add("总榜");

        // The adapter outlives a recreated view and keeps its first fragment list; lists built on
        // later calls are not handed to it.
        if (adapter == null) {
            adapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every child alive, which the tab listener relies on
        // when it looks a child up by position.
        viewPager.setOffscreenPageLimit(3); //缓存页面
        // Opens on the day page, index 0.
        viewPager.setCurrentItem(0);
        setupTabs();

        return ret;
    }

    private void setupTabs() {
        // setupWithViewPager builds the tabs from the adapter's titles and keeps them in step with
        // swipes; the listener below is added after it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                FragmentManager fm = getChildFragmentManager();
                // Relies on the child manager's fragment list holding the pages in tab order, each
                // a RankingChildeFragment; the cast throws otherwise.
                BaseFragment bf = (BaseFragment) fm.getFragments().get(selectedTab);
                String ranking = ((RankingChildeFragment) bf).getRanking();
                // Only a non-empty ranking is broadcast under "ranking", so a child with no ranking
                // yet sends nothing.
                if (!CommonUtils.isEmptyString(ranking)) {
                    BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewDestroyed() {

    }

}
