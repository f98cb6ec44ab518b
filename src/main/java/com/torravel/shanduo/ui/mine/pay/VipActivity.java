/*
 * Shows the three VIP tiers as pages in a ViewPager tied to a TabLayout, and opens on the page
 * given by the intent's "index" extra. initViews builds the fragment and title lists and the
 * adapter before initData reads the index, because the range check uses the title list.
 */
package com.torravel.shanduo.ui.mine.pay;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.adapter.TabFragmentAdapter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backImage;
    private List<String> titles;
    private List<BaseFragment> fragments;
    private TabFragmentAdapter pagerAdapter;
    private int currentIndex = 0;


    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this screen only hosts the tier fragments.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initData() {
        initViews();
        // Missing extras give page 0, and an index above the number of titles (three) is reset to
        // 0. For example, 5 gives 0.
        currentIndex = getIntent().getIntExtra("index", 0);
        if (currentIndex > titles.size()) {
            currentIndex = 0;
        }
        viewPager.setCurrentItem(currentIndex);

    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        tabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backImage.setOnClickListener(this);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        fragments.add(new VipBlueFragment());
        fragments.add(new VipVioletFragment());
        fragments.add(new VipGoldFragment());
        titles.add("蓝钻VIP");
        titles.add("紫钻VIP");
        titles.add("金钻VIP");
        // The adapter is created only once, even if initViews is called again.
        if (pagerAdapter == null) {
            pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);
        // Links the tabs to the pager, so a swipe and a tab tap select the same page.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            finish();
        }
    }
}
