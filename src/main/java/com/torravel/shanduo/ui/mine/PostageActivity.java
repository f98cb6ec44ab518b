/*
 * Hosts two tab pages in a ViewPager linked to a TabLayout: VoPostageFragment titled 语音 and
 * ViPostageFragment titled 视频. It opens on the page chosen by the launching intent. initData must
 * call initTabs before selectTab, because selectTab moves the ViewPager that initTabs looks up and
 * fills. No presenter is used.
 */
package com.torravel.shanduo.ui.mine;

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

public class PostageActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private ImageView backButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> tabFragments;
    private List<String> tabTitles;
    private TabFragmentAdapter tabAdapter;

    /**
     * Overwritten by the "type" intent extra in selectTab, so this default only holds until then.
     */
    private String postageType = "voice";

    @Override
    protected void initData() {
        initTabs();
        selectTab();
    }

    private void selectTab() {
        // A missing extra closes the screen. "voice" opens page 0 and any other value opens page
        // 1, so "video" gives page 1.
        postageType = getIntent().getStringExtra("type");
        if (postageType == null) {
            finish();
            return;
        }

        if (postageType.equals("voice")) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    private void initTabs() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        tabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabFragments = new ArrayList<>();
        tabFragments.add(new VoPostageFragment());
        tabFragments.add(new ViPostageFragment());

        tabTitles = new ArrayList<>();
        tabTitles.add("语音");
        tabTitles.add("视频");

        // The adapter is only created when none exists yet, and its pages match tabFragments and
        // tabTitles by index.
        if (tabAdapter == null) {
            tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(),tabFragments, tabTitles);
        }
        viewPager.setAdapter(tabAdapter);
        // Linking after setAdapter lets the TabLayout take its tabs and titles from the adapter.
        tabLayout.setupWithViewPager(viewPager);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this screen has no presenter, so nothing here may call through
        // presenter.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_postage;
    }
}
