/*
 * Shows a three-tab dynamic feed under a vertical banner list; the view pager holds the three
 * child feed fragments, and the tab listener switches which banner group the shared banner adapter
 * displays. Banner data arrives from the presenter in showBanners, which splits the response into
 * three typed lists, picks the first group to show from the stored sex preference, and starts a
 * self-reposting auto-scroll task on the handler. A broadcast registered in initData reloads the
 * banners whenever it fires. onViewDestroyed destroys the web view, dismisses the publish dialog,
 * clears the handler queue and unregisters that broadcast.
 */
package com.torravel.shanduo.ui.dynamic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.adapter.TabFragmentAdapter;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.data.BannerTypeBean;
import com.torravel.shanduo.data.response.DynamicBannerResponse;
import com.torravel.shanduo.ui.dynamic.presenter.BannerPresenter;
import com.torravel.shanduo.ui.dynamic.adapter.BannerAdapter;
import com.torravel.shanduo.ui.dynamic.view.DynamicBannerView;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.wdiget.RoundWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的动态 Fragment
 */
public class DynamicFragment extends BaseFragment<BannerPresenter> implements View.OnClickListener, DynamicBannerView {

  private TextView publishTextView;
  private RecyclerView bannerRecyclerView;
  private RoundWebView webView;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private List<BaseFragment> tabFragments;
  private List<String> tabTitles;
  private ImageView videoImageView, picImageView;
  private TabFragmentAdapter tabAdapter;
  private LinearLayoutManager layoutManager;
  /**
   * Index of the tab chosen most recently, written by the tab listener in setupTabs.
   */
  private int selectedTab = 0;
  /**
   * Next banner position autoScrollTask scrolls to; it is read and then incremented on each tick,
   * and reset to 0 whenever a tab is selected.
   */
  private int bannerScrollPosition = 0;
  /**
   * Created only in showBanners, and only when the chosen group is non-empty, so it stays null
   * until then and the tab listener checks for that.
   */
  private BannerAdapter bannerAdapter;
  private Dialog publishDialog;
  /**
   * Each of the three lists is rebuilt on every showBanners call and is null before the first
   * response: bannerItems holds type 3 entries, giftBanners type 1 and exchangeBanners type 2.
   */
  private List<BannerTypeBean> bannerItems;
  private List<BannerTypeBean> giftBanners;
  private List<BannerTypeBean> exchangeBanners;

  /**
   * Acts as the queue for autoScrollTask; removeCallbacksAndMessages(null) on it is what stops the
   * auto-scroll.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {

      }
    }
  };

  /**
   * On each tick it scrolls to bannerScrollPosition and then increments it, for example to 0, then
   * 1, then 2, five seconds apart. It reposts itself on every run, even when the list is null, so
   * it keeps running until the handler queue is cleared.
   */
  private Runnable autoScrollTask = new Runnable() {
    @Override
    public void run() {
      if (bannerRecyclerView != null) {
        layoutManager.scrollToPositionWithOffset(bannerScrollPosition++, 0);
      }
      handler.postDelayed(this, 5000);// 5秒切换图片
    }
  };

  @Override
  protected BannerPresenter createPresenter() {
    return new BannerPresenter();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
    publishTextView = (TextView) view.findViewById(R.id.tv_publish);
    bannerRecyclerView = (RecyclerView) view.findViewById(R.id.banner_recyclerview);
    tabLayout = (TabLayout) view.findViewById(R.id.tab_indicator);
    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    videoImageView = (ImageView) view.findViewById(R.id.iv_video);
    picImageView = (ImageView) view.findViewById(R.id.iv_pic);
    // Vertical layout manager that autoScrollTask also uses to move the banner list.
    layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(OrientationHelper.VERTICAL);
    bannerRecyclerView.setLayoutManager(layoutManager);

    webView = view.findViewById(R.id.webview);
    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDefaultTextEncodingName("UTF-8");
    webView.setWebChromeClient(new WebChromeClient()); //support for alert & confirm & Javscript interfaces..
    webView.setWebViewClient(new WebViewClient());
    // Returning true stops the WebView from loading any URL it is sent to; each URL is only
    // logged.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.log("home banner url: " + url);
        return true;
      }
    });

    // 内容
    tabFragments = new ArrayList<>();
    // The order here must match tabTitles and the position switch in setupTabs: position 0 is the
    // new feed, 1 recommend and 2 follow.
    tabFragments.add(new DynamicNewFragment());
    tabFragments.add(new DynamicRecommendFragment());
    tabFragments.add(new DynamicFollowFragment());
    // Tab标题
    tabTitles = new ArrayList<>();
    tabTitles.add("最新");
    tabTitles.add("推荐");
    tabTitles.add("关注");

    // Built only when no adapter exists yet; a later createView reuses the existing adapter rather
    // than building one from the new lists.
    if (tabAdapter == null) {
      tabAdapter = new TabFragmentAdapter(getChildFragmentManager(), tabFragments, tabTitles);
    }
    viewPager.setAdapter(tabAdapter);
    // With three pages, a limit of 2 keeps every page alive when any one is shown.
    viewPager.setOffscreenPageLimit(2);

    setupTabs();

    publishTextView.setOnClickListener(this);
    videoImageView.setOnClickListener(this);
    picImageView.setOnClickListener(this);

    //kucool 为 1 时隐藏banner
    if (Prefs.getString("kucool").equals("1")) {
      bannerRecyclerView.setVisibility(View.GONE);
    }

    return view;
  }

  private void setupTabs() {
    // setupWithViewPager creates the tabs from the adapter's titles; the listener added next
    // reacts to later selections.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        selectedTab = tab.getPosition();
        // Restarting at 0 makes the next auto-scroll tick jump to the top of the newly chosen
        // group.
        bannerScrollPosition = 0;

        switch (tab.getPosition()) {
          case 0: {
            // Tab 0 reads sex from UserSession: "1" shows the exchange group, any other value the
            // gift group. Tab 1 shows the general banners, and tab 2 always shows gifts.
            if (UserSession.getInstance().getSex().equals("1")) {
              // Before the first showBanners both the adapter and the lists are null, so selecting
              // a tab then changes nothing.
              if (bannerAdapter != null && exchangeBanners != null) {
                bannerAdapter.updateBanners(exchangeBanners);
              }
            } else {
              if (bannerAdapter != null && giftBanners != null) {
                bannerAdapter.updateBanners(giftBanners);
              }
            }
            break;
          }
          case 1:
            if (bannerAdapter != null && bannerItems != null) {
              bannerAdapter.updateBanners(bannerItems);
            }
            break;
          case 2:
            if (bannerAdapter != null && giftBanners != null) {
              bannerAdapter.updateBanners(giftBanners);
            }
            break;
          default:
            break;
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

  @Override
  protected void initData() {
    // Loads once now, then reloads on each "update_banner" broadcast; the receiver is removed
    // under the same key in onViewDestroyed.
    presenter.loadBanners();
    BroadcastHelper.getInstance(getContext()).register("update_banner", new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        presenter.loadBanners();
      }
    });
  }

  @Override
  public void onViewDestroyed() {
    // The web view is detached from its parent and has loading, JavaScript and history cleared
    // before destroy() is called last.
    if (webView != null) {
      final ViewParent parent = webView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(webView);
      }
      webView.stopLoading();
      webView.getSettings().setJavaScriptEnabled(false);
      webView.clearHistory();
      webView.clearView();
      webView.removeAllViews();
      webView.destroy();
    }

    if (publishDialog != null && publishDialog.isShowing()) {
      publishDialog.dismiss();
    }
    // Clearing the field lets a later showPublishDialog start from a fresh dialog.
    publishDialog = null;
    // Removes the queued task, so it cannot fire again after the view is gone.
    handler.removeCallbacksAndMessages(null);
    // Matches the register call in initData.
    BroadcastHelper.getInstance(getContext()).unregister("update_banner");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The publish text opens a chooser dialog, while the video and picture icons go straight to
      // DynamicPublishActivity with a "type" extra of "video" or "pic".
      case R.id.tv_publish:
        showPublishDialog(getContext());
        break;
      case R.id.iv_video:
        Intent videoIntent = new Intent(getContext(), DynamicPublishActivity.class);
        videoIntent.putExtra("type", "video");
        getContext().startActivity(videoIntent);
        break;
      case R.id.iv_pic:
        Intent picIntent = new Intent(getContext(), DynamicPublishActivity.class);
        picIntent.putExtra("type", "pic");
        getContext().startActivity(picIntent);
        break;
      default:
        break;
    }
  }

  private void showPublishDialog(final Context context) {
    // Each call makes a new dialog and stores it in the field so that onViewDestroyed can dismiss
    // it.
    publishDialog = new Dialog(context, R.style.dialog);
    View view = LayoutInflater.from(context).inflate(R.layout.publish_dailog_choose_or, null);
    publishDialog.setContentView(view);
    ImageView closeDialog = view.findViewById(R.id.choose_close);
    closeDialog.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        publishDialog.cancel();
      }
    });

    view.findViewById(R.id.btn_pic).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is cancelled before the publish screen starts; the video button below does
        // the same.
        publishDialog.cancel();
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        intent.putExtra("type", "pic");
        context.startActivity(intent);
      }
    });
    view.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        publishDialog.cancel();
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        intent.putExtra("type", "video");
        context.startActivity(intent);
      }
    });
    publishDialog.setCanceledOnTouchOutside(true);
    publishDialog.setCancelable(true);
    publishDialog.show();
  }

  /**
   * Does nothing until createView has bound both icons; it always changes both together.
   */
  public void setMediaVisible(boolean visible) {
    if (picImageView != null && videoImageView != null) {
      if (visible) {
        picImageView.setVisibility(View.VISIBLE);
        videoImageView.setVisibility(View.VISIBLE);
      } else {
        picImageView.setVisibility(View.GONE);
        videoImageView.setVisibility(View.GONE);
      }
    }
  }


  /**
   * Example: 2 gifts, 0 exchanges and 3 banners give giftBanners 2 entries, exchangeBanners none
   * and bannerItems 3. With sex "1" the exchange group is empty, so no adapter is set and any
   * earlier adapter stays; with any other sex value an adapter over the 2 gifts is set.
   */
  @Override
  public void showBanners(DynamicBannerResponse response) {
    exchangeBanners = new ArrayList<>();
    giftBanners = new ArrayList<>();
    bannerItems = new ArrayList<>();
    List<DynamicBannerResponse.ExchangBean> exchanglist = response.getExchanglist();
    List<DynamicBannerResponse.BannerBean> bannerlist = response.getBannerlist();
    List<DynamicBannerResponse.GiftBean> giftlist = response.getGiftlist();
    for (DynamicBannerResponse.GiftBean info : giftlist) {
      giftBanners.add(new BannerTypeBean(1, null, null, info));
    }
    for (DynamicBannerResponse.ExchangBean info : exchanglist) {
      exchangeBanners.add(new BannerTypeBean(2, info, null, null));
    }
    for (DynamicBannerResponse.BannerBean info : bannerlist) {
      bannerItems.add(new BannerTypeBean(3, null, info, null));
    }

    // Clearing before posting leaves only one scroll task queued, even when banners are loaded
    // more than once.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(autoScrollTask, 5000);// 5秒切换图片

    //默认显示banner
    if (Prefs.getString("sex").equals("1")) {//sex 为 1 时显示交换组
      if (exchangeBanners != null && exchangeBanners.size() > 0) {
        bannerAdapter = new BannerAdapter(getContext(), exchangeBanners);
        bannerRecyclerView.setAdapter(bannerAdapter);
      }
    } else {//否则显示赠送组
      if (giftBanners != null && giftBanners.size() > 0) {
        bannerAdapter = new BannerAdapter(getContext(), giftBanners);
        bannerRecyclerView.setAdapter(bannerAdapter);
      }
    }
  }

  @Override
  public void hideBanners() {
    // Collapses the whole banner list; nothing in this class makes it visible again.
    bannerRecyclerView.setVisibility(View.GONE);
  }
}
