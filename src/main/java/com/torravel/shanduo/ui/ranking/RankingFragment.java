/*
 * Hosts the ranking screen: a TabLayout over a ViewPager of category pages, plus a slide-out panel
 * showing the user's own position and gap to first place. The page set depends on the stored "sex"
 * preference, which adds an income tab as the second page when it equals "1". Child pages
 * broadcast the user's ranking under the "ranking" key, and the receiver registered in initData
 * passes it to showMyRanking, which labels it by the current tab. On each tab change the selected
 * page's shown sub-tab is asked for its stored ranking, which is broadcast again so the panel
 * follows the tab. Help links open web pages carrying the token and an encrypted session string,
 * or open identity verification.
 */
package com.torravel.shanduo.ui.ranking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.adapter.TabFragmentAdapter;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.person.RealAuthActivity;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.wdiget.DinProBoldTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜界面
 */

public class RankingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Underline images under each tab; tabLine2 belongs to the income tab and is removed when that
     * tab is absent.
     */
    private TabLayout tabLayout;
    private ImageView tabLine1;
    private ImageView tabLine2;
    private ImageView tabLine3;
    private ImageView tabLine4;
    private ImageView questionIcon;
    private RelativeLayout myRankingLayout;
    private DinProBoldTextView myRankingNum;//我的排名
    private TextView myRankingValue;
    private ImageView myRankingIcon;
    private TextView myRankingNumTitle;
    /**
     * Only one of this link and authLink is visible at a time, chosen by the stored "Isauth" flag.
     */
    private TextView strategyLink;
    private TextView authLink;
    private ViewPager viewPager;
    /**
     * Titles and pages are kept in the same order, so index i of each list describes the same tab.
     */
    private List<String> tabTitles;
    private List<BaseFragment> tabFragments;
    private TabFragmentAdapter tabAdapter;
    /**
     * Set by the tab listener and read by showMyRanking to pick the value label; what each number
     * means depends on whether the income tab exists.
     */
    private int currentTab = 0;//当前所在Tab
    /**
     * Becomes true only when the open animation ends and false only when the close animation ends,
     * so it lags the click by the 200 ms slide.
     */
    private boolean panelOpen = false;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this screen loads nothing itself and relies on its child pages.
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_indicator);
        tabLine1 = (ImageView) view.findViewById(R.id.tab_line1);
        tabLine2 = (ImageView) view.findViewById(R.id.tab_line2);
        tabLine3 = (ImageView) view.findViewById(R.id.tab_line3);
        tabLine4 = (ImageView) view.findViewById(R.id.tab_line4);
        questionIcon = (ImageView) view.findViewById(R.id.iv_question);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        myRankingLayout = (RelativeLayout) view.findViewById(R.id.rl_myranking);
        myRankingNum = (DinProBoldTextView) view.findViewById(R.id.tv_myranking_num);
        myRankingValue = (TextView) view.findViewById(R.id.tv_myranking_value);
        myRankingIcon = (ImageView) view.findViewById(R.id.iv_myranking);
        myRankingNumTitle = (TextView) view.findViewById(R.id.tv_myranking_num_title);
        strategyLink = (TextView) view.findViewById(R.id.tv_link);
        authLink = (TextView) view.findViewById(R.id.tv_link_auth);

        myRankingIcon.setOnClickListener(this);
        questionIcon.setOnClickListener(this);
        strategyLink.setOnClickListener(this);
        authLink.setOnClickListener(this);

        // Page order here must match the title order below, the case numbers in both tab listeners
        // and those in showMyRanking.
        tabFragments = new ArrayList<>();
        tabFragments.add(new RankingGoddessFragment());
        // The stored "sex" preference is read several times in this method, and every read must
        // agree so that pages, titles and tab setup match.
        if (Prefs.getString("sex").equals("1")) {
            tabFragments.add(new RankingIncomeFragment());
        }
        tabFragments.add(new RankingWealthFragment());
        tabFragments.add(new RankingRewardFragment());

        tabTitles = new ArrayList<>();
        tabTitles.add("女神榜");
        if (Prefs.getString("sex").equals("1")) {
            tabTitles.add("收入榜");
        }
        tabTitles.add("财富榜");
        tabTitles.add("打赏榜");

        // The adapter is created once per fragment instance and reused when the view is rebuilt.
        if (tabAdapter == null) {
            tabAdapter = new TabFragmentAdapter(getChildFragmentManager(), tabFragments, tabTitles);
        }

        viewPager.setAdapter(tabAdapter);
        if (Prefs.getString("sex").equals("1")) {
            // The offscreen limit equals the page count, so every page stays loaded; the tab
            // listeners rely on finding each page in the child fragment list by its position.
            viewPager.setOffscreenPageLimit(4);
            setupTabsWithIncome();
        } else {
            viewPager.setOffscreenPageLimit(3);
            // With no income tab, its underline is removed from the layout with GONE.
            tabLine2.setVisibility(View.GONE);

            setupTabsNoIncome();
        }
        SpannableString spannableString = new SpannableString("快速提升排名，请仔细阅读攻略");
        // The string has 14 characters: the first clause and the comma take indexes 0 to 6, so the
        // span from 7 to 14 colors and underlines the 7-character clause after the comma.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")), 7, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 7, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        strategyLink.setText(spannableString);


        SpannableString spannableString2 = new SpannableString("快速提升排名，马上去认证");
        // Same pattern on a 12-character string: indexes 7 to 12 cover the 5-character clause
        // after the comma.
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")), 7, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString2.setSpan(new UnderlineSpan(), 7, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        authLink.setText(spannableString2);

        // Verified users see the strategy link; others see the link to verification.
        if (Prefs.getString("Isauth").equals("1")) {
            authLink.setVisibility(View.GONE);
            strategyLink.setVisibility(View.VISIBLE);
        } else {
            authLink.setVisibility(View.VISIBLE);
            strategyLink.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated here so that after returning from RealAuthActivity, which the verification link
        // opens, the links swap once "Isauth" has changed.
        if (Prefs.getString("Isauth").equals("1")) {
            authLink.setVisibility(View.GONE);
            strategyLink.setVisibility(View.VISIBLE);
        } else {
            authLink.setVisibility(View.VISIBLE);
            strategyLink.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        //Tab切换时，发送广播提示当前榜单自己的排名值
        BroadcastHelper.getInstance(getContext()).register("ranking", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The ranking text arrives in the extra named "String" and is split on a literal
                // dollar sign. For "5$120" the panel shows position 5 and a gap of 120. Text that
                // does not split into exactly two parts is ignored.
                String data = intent.getStringExtra("String");
                String[] temp = data.split("\\$");
                if (temp.length == 2) {
                    showMyRanking(temp[0], temp[1]);
                }
            }
        });
    }

    /**
     * 显示自己在各模块排行榜上的数据
     */
    public void showMyRanking(String position, String result) {
        // Builds the label from the gap plus a value name picked by currentTab; for example, with
        // no income tab, currentTab 1 and gap "120" give "距离No.1还差120财富值".
        myRankingNum.setText(position);
        String temp = "距离No.1还差" + result;
        // When the income tab exists, every tab after the first shifts by one position, so each
        // layout has its own mapping.
        if (Prefs.getString("sex").equals("1")) {
            switch (currentTab) {
                case 0:
                    temp = temp + "魅力值";
                    break;
                case 1:
                    temp = temp + "收入值";
                    break;
                case 2:
                    temp = temp + "财富值";
                    break;
                case 3:
                    temp = temp + "打赏值";
                    break;
            }
        } else {
            switch (currentTab) {
                case 0:
                    temp = temp + "魅力值";
                    break;
                case 1:
                    temp = temp + "财富值";
                    break;
                case 2:
                    temp = temp + "打赏值";
                    break;
            }
        }
        myRankingValue.setText(temp);
    }

    @Override
    protected void onViewDestroyed() {
        // Pairs with the register call in initData, so the receiver, which writes to this view's
        // widgets, stops together with the view.
        BroadcastHelper.getInstance(getContext()).unregister("ranking");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_myranking:
                // On close the number and its title are hidden at once; on open they are shown at
                // once, before the slide starts.
                if (panelOpen) {
                    myRankingNum.setVisibility(View.INVISIBLE);
                    myRankingNumTitle.setVisibility(View.INVISIBLE);
                    hidePanel();
                } else {
                    myRankingNum.setVisibility(View.VISIBLE);
                    myRankingNumTitle.setVisibility(View.VISIBLE);
                    showPanel();
                }
                break;
            case R.id.iv_question:
                // The session string joins user id, device id, platform, app version, channel and
                // a fixed tag with "#". CryptoUtils.aesEncryptString then encrypts it with the
                // stored token before it goes into the URL.
                String sid = UserSession.getInstance().getUserId() + "#" + SystemUtils.getDeviceId(MyApplication.appContext) + "#Android#" + AppUtils.getAppVersionName(getActivity()) + "#" + MyApplication.channelId + "#shanduo";
                sid = CryptoUtils.aesEncryptString(sid, Prefs.getString("Token"));

                // The URL carries the stored token, the encrypted session string and mode=top.
                String qurl = ApiClient.BASE_URL + "shuoming/?token=" + Prefs.getString("Token") + "&sid=" + sid + "&mode=top";
                WebActivity.start(getContext(), qurl, "排行榜说明");
                break;
            case R.id.tv_link:
                // Same session string as above; only the web path and page title change with the
                // stored "sex" value.
                if (Prefs.getString("sex").equals("1")) {
                    sid = UserSession.getInstance().getUserId() + "#" + SystemUtils.getDeviceId(MyApplication.appContext) + "#Android#" + AppUtils.getAppVersionName(getActivity()) + "#" + MyApplication.channelId + "#shanduo";
                    sid = CryptoUtils.aesEncryptString(sid, Prefs.getString("Token"));

                    String url = ApiClient.BASE_URL + "zhuanqian/?token=" + Prefs.getString("Token") + "&sid=" + sid;
                    WebActivity.start(getContext(), url, "赚钱攻略");
                } else {
                    sid = UserSession.getInstance().getUserId() + "#" + SystemUtils.getDeviceId(MyApplication.appContext) + "#Android#" + AppUtils.getAppVersionName(getActivity()) + "#" + MyApplication.channelId + "#shanduo";
                    sid = CryptoUtils.aesEncryptString(sid, Prefs.getString("Token"));

                    String url = ApiClient.BASE_URL + "liaomei/?token=" + Prefs.getString("Token") + "&sid=" + sid;
                    WebActivity.start(getContext(), url, "撩妹攻略");

                }
                break;
            case R.id.tv_link_auth:
                //直接跳转认证界面
                startActivity(new Intent(getContext(), RealAuthActivity.class));
                break;
        }
    }

    private void showPanel() {
        // Does nothing when the icon is gone or this fragment is not marked visible to the user,
        // and panelOpen stays as it was.
        if (myRankingIcon == null || !getUserVisibleHint()) return;
        // Slides the whole panel 280 dp to the left over 200 ms; hidePanel moves it back to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(myRankingLayout, "translationX", BitmapUtils.dpToPx(-280.0F));
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is disabled while the panel moves, so a second tap cannot start another
                // animation before panelOpen is updated.
                myRankingIcon.setEnabled(false);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                myRankingIcon.setEnabled(true);
                panelOpen = true;
            }
        });
    }

    private void hidePanel() {
        if (myRankingIcon == null || !getUserVisibleHint()) return;
        // Returns the panel to translationX 0; the guard and the disabling of the icon mirror
        // showPanel.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(myRankingLayout, "translationX", 0.0F);
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                myRankingIcon.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // panelOpen turns false only here, after the slide back has finished.
                super.onAnimationEnd(animation);
                myRankingIcon.setEnabled(true);
                panelOpen = false;
            }

        });
    }

    /*********************
     * 无收入值排行榜序列
     **********************/
    private void setupTabsNoIncome() {
        //tabLayout与viewPager关联
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Looks up the page by tab position in the child fragment list, which assumes that
                // list holds the pages in tab order.
                currentTab = tab.getPosition();
                Fragment fragment = getChildFragmentManager().getFragments().get(currentTab);
                // Each case shows only the chosen tab's underline, then asks that page for its
                // selected sub-tab and that sub-page's stored ranking.
                switch (currentTab) {
                    case 0:
                        tabLine1.setVisibility(View.VISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof RankingGoddessFragment) {
                            int secondPosition = ((RankingGoddessFragment) fragment).getSelectedTab();
                            // The sub-tab index is used the same way on the page's own child
                            // fragment list, and the cast assumes each entry there is a
                            // RankingChildeFragment.
                            RankingChildeFragment child = (RankingChildeFragment) fragment.getChildFragmentManager().getFragments().get(secondPosition);
                            String ranking = child.getRanking();
                            // An empty ranking sends nothing, so the panel keeps the previous
                            // tab's values until a new ranking arrives.
                            if (!CommonUtils.isEmptyString(ranking)) {
                                //只有当前Fragment可见时才触发排名更新
                                if (isVisibleToUser()) {
                                    BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
                                }
                            }
                        }
                        break;
                    // In this layout positions 1 and 2 are wealth and reward, because there is no
                    // income page.
                    case 1:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.VISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof RankingWealthFragment) {
                            int secondPosition = ((RankingWealthFragment) fragment).getSelectedTab();
                            RankingChildeFragment child = (RankingChildeFragment) fragment.getChildFragmentManager().getFragments().get(secondPosition);
                            String ranking = child.getRanking();
                            if (!CommonUtils.isEmptyString(ranking)) {
                                if (isVisibleToUser()) {
                                    BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
                                }
                            }
                        }
                        break;
                    case 2:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.VISIBLE);
                        if (fragment instanceof RankingRewardFragment) {
                            int secondPosition = ((RankingRewardFragment) fragment).getSelectedTab();
                            RankingChildeFragment child = (RankingChildeFragment) fragment.getChildFragmentManager().getFragments().get(secondPosition);
                            String ranking = child.getRanking();
                            if (!CommonUtils.isEmptyString(ranking)) {
                                if (isVisibleToUser()) {
                                    BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
                                }
                            }
                        }
                        break;
                }
            }

            // Unselect and reselect do nothing, so tapping the current tab again does not resend
            // the ranking.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /*********************
     * 有收入值排行榜序列
     **********************/
    private void setupTabsWithIncome() {
        //tabLayout与viewPager关联
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same flow as setupTabsNoIncome, over four positions: goddess, income, wealth,
                // reward.
                currentTab = tab.getPosition();
                Fragment fragment = getChildFragmentManager().getFragments().get(currentTab);
                switch (currentTab) {
                    case 0:
                        tabLine1.setVisibility(View.VISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof RankingGoddessFragment) {
                            int secondPosition = ((RankingGoddessFragment) fragment).getSelectedTab();
                            RankingChildeFragment child = (RankingChildeFragment) fragment.getChildFragmentManager().getFragments().get(secondPosition);
                            String ranking = child.getRanking();
                            if (!CommonUtils.isEmptyString(ranking)) {
                                if (isVisibleToUser()) {
                                    BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
                                }
                            }
                        }
                        break;
                    // Only this layout reaches the income page, at position 1, with tabLine2 as
                    // its underline.
                    case 1:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.VISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof RankingIncomeFragment) {
                            int secondPosition = ((RankingIncomeFragment) fragment).getSelectedTab();
                            RankingChildeFragment child = (RankingChildeFragment) fragment.getChildFragmentManager().getFragments().get(secondPosition);
                            String ranking = child.getRanking();
                            if (!CommonUtils.isEmptyString(ranking)) {
                                if (isVisibleToUser()) {
                                    BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
                                }
                            }
                        }
                        break;
                    case 2:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.VISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof RankingWealthFragment) {
                            int secondPosition = ((RankingWealthFragment) fragment).getSelectedTab();
                            RankingChildeFragment child = (RankingChildeFragment) fragment.getChildFragmentManager().getFragments().get(secondPosition);
                            String ranking = child.getRanking();
                            if (!CommonUtils.isEmptyString(ranking)) {
                                if (isVisibleToUser()) {
                                    BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
                                }
                            }
                        }
                        break;
                    // Position 3 exists only when the income tab is present, and it holds the
                    // reward page.
                    case 3:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.VISIBLE);
                        if (fragment instanceof RankingRewardFragment) {
                            int secondPosition = ((RankingRewardFragment) fragment).getSelectedTab();
                            RankingChildeFragment child = (RankingChildeFragment) fragment.getChildFragmentManager().getFragments().get(secondPosition);
                            String ranking = child.getRanking();
                            if (!CommonUtils.isEmptyString(ranking)) {
                                if (isVisibleToUser()) {
                                    BroadcastHelper.getInstance(getContext()).send("ranking", ranking);
                                }
                            }
                        }
                        break;
                }
            }

            // No action is needed when a tab loses selection; the newly selected tab's handler
            // sets all underlines.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
