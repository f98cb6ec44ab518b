/*
 * Hosts the home screen: a tab strip over a three-page pager of recommend, nearby and newcomer
 * lists, with a vertical banner list above that auto-scrolls every five seconds. BannerPresenter
 * loads banners in initData and again on each "update_banner" broadcast, then calls showBanner,
 * which sorts them into gift, exchange and plain lists. The tab listener and showBanner both use
 * the selected tab, and the user's sex for the first tab, to choose which list the shared
 * bannerAdapter shows. Tab changes can only swap lists after showBanner has built that adapter.
 * Named broadcasts switch the pager, and onViewDestroyed unregisters every receiver and clears
 * pending scroll runs.
 */
package com.torravel.shanduo.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.adapter.TabFragmentAdapter;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.BannerTypeBean;
import com.torravel.shanduo.data.response.DynamicBannerResponse;
import com.torravel.shanduo.data.response.ViewurlBean;
import com.torravel.shanduo.ui.dynamic.adapter.BannerAdapter;
import com.torravel.shanduo.ui.home.presenter.BannerPresenter;
import com.torravel.shanduo.ui.home.view.DynamicBannerView;
import com.torravel.shanduo.ui.play.PlayMainActivity;
import com.torravel.shanduo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, DynamicBannerView {
  private TabLayout tabIndicator;
  private ImageView tabLine1;
  private ImageView tabLine2;
  private ImageView tabLine3;
  private ImageView searchIcon;
  private RecyclerView bannerRecycler;
  private ViewPager viewPager;
  private ImageView matchingIcon;
  private LinearLayoutManager layoutManager;
  private BannerAdapter bannerAdapter;
  private List<String> titles;
  private List<BaseFragment> fragments;
  private TabFragmentAdapter pagerAdapter;
  /**
   * Position of the selected tab (0 recommend, 1 nearby, 2 newcomer, in the order the pages are
   * added); written by the tab listener and read by showBanner to pick the list to show.
   */
  private int currentTab = 0;
  /**
   * Next item autoScrollTask scrolls to; it is incremented on each run and reset to 0 on every tab
   * selection.
   */
  private int bannerScrollPos = 0;
  /**
   * These three lists are rebuilt by each showBanner call and stay null until the first one, which
   * is why the tab listener checks them before swapping.
   */
  private List<BannerTypeBean> exchangeBanners;
  private List<BannerTypeBean> giftBanners;
  private List<BannerTypeBean> bannerList;
  /**
   * Kept in a field so onViewDestroyed can unregister the same receiver instance that initData
   * registered.
   */
  private BroadcastReceiver bannerReceiver;

  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Any override must still return a BannerPresenter, because initData and its receiver cast
   * presenter to that type.
   */
  protected BannerPresenter newPresenter() {
    return new BannerPresenter();
  }

  @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    tabIndicator = (TabLayout) view.findViewById(R.id.tab_indicator);
    tabLine1 = (ImageView) view.findViewById(R.id.tab_line1);
    tabLine2 = (ImageView) view.findViewById(R.id.tab_line2);
    tabLine3 = (ImageView) view.findViewById(R.id.tab_line3);
    searchIcon = (ImageView) view.findViewById(R.id.iv_search);
    bannerRecycler = (RecyclerView) view.findViewById(R.id.banner_recyclerview);
    matchingIcon = (ImageView) view.findViewById(R.id.iv_matching);
    // Not reversed, so position 0 is at the top; autoScrollTask drives this manager directly to
    // step through the banners.
    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    bannerRecycler.setLayoutManager(layoutManager);
    searchIcon.setOnClickListener(this);
    matchingIcon.setOnClickListener(this);
    fragments = new ArrayList<>();
    titles = new ArrayList<>();
    viewPager = (ViewPager) view.findViewById(R.id.view_pager);

    fragments.add(new RecommendFragment());
    fragments.add(new NearbyFragment());
    fragments.add(new NewcomerFragment());

    titles.add("推荐");
    titles.add("附近");
    titles.add("新人");

    // Built only once per fragment instance and reused when the view is recreated.
    if (pagerAdapter == null) {
      pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, titles);
    }
    viewPager.setAdapter(pagerAdapter);
    // With three pages, a limit of 2 keeps every page alive whichever one is selected, so the
    // child lists are not rebuilt on swipes.
    viewPager.setOffscreenPageLimit(2);

    initTabs();

    // Each named broadcast jumps the pager to one page (0, 1 or 2); onViewDestroyed removes these
    // three entries by the same names.
    BroadcastHelper.getInstance(getContext()).register("recommand", new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        viewPager.setCurrentItem(0);
      }
    });
    BroadcastHelper.getInstance(getContext()).register("nearby", new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        viewPager.setCurrentItem(1);
      }
    });
    BroadcastHelper.getInstance(getContext()).register("newer", new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        viewPager.setCurrentItem(2);
      }
    });

    // The "letitbe" preference, false when unset, decides whether the matching icon is shown.
    boolean letitbe = Prefs.getBoolean("letitbe", false);
    if (letitbe) {
      matchingIcon.setVisibility(View.VISIBLE);
    } else {
      matchingIcon.setVisibility(View.GONE);
    }

    return view;
  }

  /**
   * Links the tab strip to the pager, then keeps the underline images and the banner list in step
   * with the selected tab.
   */
  private void initTabs() {
    tabIndicator.setupWithViewPager(viewPager);
    tabIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        currentTab = tab.getPosition();
        // Starts the scroll again from the first banner, since the list about to be shown may
        // differ from the last one.
        bannerScrollPos = 0;
        switch (currentTab) {
          case 0:
            tabLine1.setVisibility(View.VISIBLE);
            tabLine2.setVisibility(View.INVISIBLE);
            tabLine3.setVisibility(View.INVISIBLE);
            // Read from UserSession here, while showBanner reads the "sex" preference; equals is
            // called on the value, so getSex() must return non-null. "1" selects exchange banners,
            // anything else gift banners.
            String sex = UserSession.getInstance().getSex();
            if (sex.equals("1")) {
              // Swaps only once showBanner has created the adapter and the lists; before that,
              // changing tab leaves the banners untouched.
              if (bannerAdapter != null && exchangeBanners != null) {
                bannerAdapter.updateBanners(exchangeBanners);
              }
            } else {
              if (bannerAdapter != null && giftBanners != null) {
                bannerAdapter.updateBanners(giftBanners);
              }
            }
            break;
          case 1:
            tabLine1.setVisibility(View.INVISIBLE);
            tabLine2.setVisibility(View.VISIBLE);
            tabLine3.setVisibility(View.INVISIBLE);
            if (bannerAdapter != null && bannerList != null) {
              bannerAdapter.updateBanners(bannerList);
            }
            break;
          case 2:
            tabLine1.setVisibility(View.INVISIBLE);
            tabLine2.setVisibility(View.INVISIBLE);
            tabLine3.setVisibility(View.VISIBLE);
            // The newcomer page shows the same gift banners that the first page shows when the sex
            // is not "1".
            if (bannerAdapter != null && giftBanners != null) {
              bannerAdapter.updateBanners(giftBanners);
            }
            break;
          default:
            break;
        }
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   * Loads banners once and again on every "update_banner" broadcast. DynamicFragment holds that
   * action's one entry in BroadcastHelper, so this receiver is registered with the context itself.
   */
  @Override protected void initData() {
    ((BannerPresenter) presenter).loadBanner();
    bannerReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        ((BannerPresenter) presenter).loadBanner();
      }
    };
    getContext().registerReceiver(bannerReceiver, new IntentFilter("update_banner"));
  }

  /**
   * Bound to the looper of the thread that constructs the fragment; it only carries delayed posts
   * of autoScrollTask, and handleMessage adds nothing to the default.
   */
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  };

  /**
   * Each run scrolls so item bannerScrollPos sits at the top, advances the position and reposts
   * itself 5000 ms later, a loop that showBanner starts. Example: after a load, runs at 5 s, 10 s
   * and 15 s show items 0, 1 and 2. If scrolling throws while the adapter holds no items, the
   * banner list is hidden and pending callbacks are cleared.
   */
  private Runnable autoScrollTask = new Runnable() {
    @Override public void run() {
      if (bannerRecycler != null) {
        try {
          layoutManager.scrollToPositionWithOffset(bannerScrollPos++, 0);
        } catch (Exception e) {
          LogUtil.log("nothing to do");
          if (bannerAdapter.getItemCount() == 0) {
            bannerRecycler.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
            autoScrollTask = null;
          }
        }
      }
      handler.postDelayed(this, 5000);
    }
  };

  /**
   * Pending scroll runs are removed first so none fire against the destroyed view; then the
   * context receiver and the three pager-switch entries are unregistered.
   */
  @Override public void onViewDestroyed() {
    handler.removeCallbacksAndMessages(null);
    getContext().unregisterReceiver(bannerReceiver);
    BroadcastHelper.getInstance(getContext()).unregister("recommand");
    BroadcastHelper.getInstance(getContext()).unregister("nearby");
    BroadcastHelper.getInstance(getContext()).unregister("newer");
    autoScrollTask = null;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_search:
        SearchActivity.start(getContext());
        break;
      case R.id.iv_matching:
        startActivity(new Intent(getContext(), PlayMainActivity.class));
        break;
    }
  }

  /**
   * Called by the child list fragments when their response carries a view URL while they are the
   * visible page.
   */
  public void showViewUrl(ViewurlBean viewUrl) {
  }

  /**
   * Rebuilds all three banner lists from the response, restarts the scroll loop and attaches a new
   * adapter over the list that matches the current tab. A null response changes nothing. The three
   * response lists are iterated directly, so each getter must return non-null.
   */
  @Override public void showBanner(DynamicBannerResponse response) {
    if (response == null) return;
    exchangeBanners = new ArrayList<>();
    giftBanners = new ArrayList<>();
    bannerList = new ArrayList<>();
    List<DynamicBannerResponse.ExchangBean> exchanglist = response.getExchanglist();
    List<DynamicBannerResponse.BannerBean> bannerlist = response.getBannerlist();
    List<DynamicBannerResponse.GiftBean> giftlist = response.getGiftlist();
    for (DynamicBannerResponse.GiftBean giftBean : giftlist) {
      // Each bean is wrapped with its own type tag (1 gift, 2 exchange, 3 plain banner), and the
      // other bean slots are left null.
      giftBanners.add(new BannerTypeBean(1, null, null, giftBean));
    }
    for (DynamicBannerResponse.ExchangBean exchangBean : exchanglist) {
      exchangeBanners.add(new BannerTypeBean(2, exchangBean, null, null));
    }
    for (DynamicBannerResponse.BannerBean bannerBean : bannerlist) {
      bannerList.add(new BannerTypeBean(3, null, bannerBean, null));
    }
    // Clearing first matters because every "update_banner" broadcast reloads and calls here again;
    // without it each load would start one more five-second loop running alongside the old ones.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(autoScrollTask, 5000);
    // Tab 1 shows plain banners, and tab 0 shows exchange banners when the stored sex is "1";
    // every other case, tab 2 included, shows gift banners. If the chosen list is empty, any
    // earlier adapter stays attached. Example: currentTab 0, sex "2" and three gift beans attach a
    // new adapter over those three.
    String sex = Prefs.getString("sex");
    if (currentTab == 1) {
      if (bannerList != null && bannerList.size() > 0) {
        bannerAdapter = new BannerAdapter(getContext(), bannerList);
        bannerRecycler.setAdapter(bannerAdapter);
      }
    } else if (currentTab == 0 && sex.equals("1")) {
      if (exchangeBanners != null && exchangeBanners.size() > 0) {
        bannerAdapter = new BannerAdapter(getContext(), exchangeBanners);
        bannerRecycler.setAdapter(bannerAdapter);
      }
    } else {
      if (giftBanners != null && giftBanners.size() > 0) {
        bannerAdapter = new BannerAdapter(getContext(), giftBanners);
        bannerRecycler.setAdapter(bannerAdapter);
      }
    }
  }

  /**
   * Hides the whole banner list; the banner presenter calls it through DynamicBannerView.
   */
  @Override public void hideBanners() {
    bannerRecycler.setVisibility(View.GONE);
  }

  /**
   * Child list fragments call this and onScrollActive as their scroll state changes, but only
   * while they are the visible page.
   */
  public void onScrollIdle() {

  }

  public void onScrollActive() {

  }
}
