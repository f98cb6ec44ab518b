/*
 * Shows the user's balance and a list of recharge products, plus an optional embedded web page.
 * initData binds the views, then loadProducts shows a loading state and asks RechargePresenter for
 * the "pay" list. The answer comes back through RechargeView: onProductsLoaded receives fresh data
 * and caches it through CacheManager, while loadCachedProducts rebuilds the list from that cache.
 * Both paths refill one shared products list held by the adapter, and either may call loadWebPage.
 * Tapping a product hands it to RechargeItemActivity through a sticky EventBus event.
 */
package com.torravel.shanduo.ui.mine.pay;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.AliResponse;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.data.response.ViewurlBean;
import com.torravel.shanduo.data.response.WechatResponse;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.mine.account.RechargePresenter;
import com.torravel.shanduo.ui.mine.adapter.RechargeAdapter;
import com.torravel.shanduo.ui.mine.view.RechargeView;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.DinProBoldTextView;
import com.torravel.shanduo.wdiget.RoundWebView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, RechargeView {

    private ImageView ivBack, ivQuestion;
    private DinProBoldTextView tvMoney;
    private RecyclerView recyclerView;

    private RechargeAdapter adapter;
    /**
     * This single list is owned here and handed to the adapter; both load paths clear and refill
     * it in place rather than replacing it.
     */
    private List<RechargeListResponse.ProductlistBean> products;
    /**
     * Taken from the "money" intent extra; onResume then shows the value stored in Prefs instead.
     */
    private float money;
    /**
     * Created in newPresenter, so it stays null until createPresenter has run; both load callbacks
     * depend on it.
     */
    private CacheManager cacheManager;
    private RoundWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        bindViews();
        loadProducts();
    }

    private void loadProducts() {
        // Loading stays visible until onProductsLoaded or loadCachedProducts switches stateView to
        // content or empty.
        stateView.showLoading();
        Intent intent = getIntent();
        money = intent.getFloatExtra("money", 0f);
        products = new ArrayList<>();

        // If an adapter already exists, it is reused and pointed at the new empty list.
        if (adapter == null) {
            adapter = new RechargeAdapter(RechargeActivity.this, products);
        } else
            adapter.setData(products);
        recyclerView.setAdapter(adapter);

        ((RechargePresenter) presenter).loadRecharges("pay");
        tvMoney.setText(money + "");

        adapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RechargeListResponse.ProductlistBean bean) {
                Intent intent = new Intent(RechargeActivity.this, RechargeItemActivity.class);
                // The bean is posted as a sticky event, which keeps it on the bus after posting,
                // so the started activity can still receive it once it registers.
                EventBus.getDefault().postSticky(bean);
                startActivity(intent);
            }
        });
    }

    private void bindViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        tvMoney = (DinProBoldTextView) findViewById(R.id.tv_money);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        webView = (RoundWebView) findViewById(R.id.webview);

        LinearLayoutManager manager = new LinearLayoutManager(RechargeActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        ivBack.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // This replaces the client set on the line above. It returns true, so links tapped in the
        // page are only logged and never opened.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug("home banner url: " + url);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the balance shown comes from the "money" entry in Prefs,
        // replacing the intent value set in loadProducts.
        tvMoney.setText(Prefs.getString("money"));
    }

    protected RechargePresenter newPresenter() {
        cacheManager = CacheManager.get(this);
        return new RechargePresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_question:
                // This builds the same sid as loadWebPage: the fields are joined with '#', then
                // AES-encrypted with the stored token as the key.
                String str = UserSession.getInstance().getUserId() + "#";
                str += SystemUtils.getDeviceId(MyApplication.appContext) + "#Android#";
                str += AppUtils.getAppVersionName(this) + "#";
                str += MyApplication.channelId + "#shanduo";
                String strEncode = CryptoUtils.aesEncryptString(str, Prefs.getString("Token"));
                String surl = ApiClient.BASE_URL + "shuoming/?mode=pay&token=" + Prefs.getString("Token") + "&sid=" + strEncode;
                WebActivity.start(this, surl, "充值说明");
                break;
        }
    }

    @Override
    public void onProductsLoaded(RechargeListResponse response) {
        // 设置产品列表
        if (response == null || response.getProductlist() == null || response.getProductlist().size() == 0) {
            stateView.showEmpty(8);
        } else {
            stateView.showContent();
            List<RechargeListResponse.ProductlistBean> productlist = response.getProductlist();
            products.clear();
            products.addAll(productlist);
            adapter.setData(products);
            // The list is cached as received, so loadCachedProducts can rebuild the screen from it
            // later.
            cacheManager.putList("cache_productlist", productlist);

            // The page is cached only when present, so a page cached from an earlier response
            // stays in the cache after a response that has none.
            if (response.getViewurl() != null) {
                loadWebPage(response.getViewurl());
                cacheManager.putObject("cache_productlistweb", response.getViewurl());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * Payment results are not handled on this screen; these two methods exist only to satisfy
     * RechargeView.
     */
    @Override
    public void onWechatResponse(WechatResponse response) {

    }

    @Override
    public void onAliResponse(AliResponse response) {

    }

    @Override
    public void loadCachedProducts() {
        // The anonymous TypeToken subclass keeps the generic element type past erasure, so getList
        // knows to rebuild ProductlistBean elements.
        Type listType = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        List<RechargeListResponse.ProductlistBean> beans = cacheManager.getList("cache_productlist", listType);
        // With nothing cached, the screen shows the empty state and the stored last-modified value
        // for recharges is blanked.
        if (beans == null || beans.size() == 0) {
            stateView.showEmpty(8);
            Prefs.putString("Last_Modified_Recharge", "");
        } else {
            stateView.showContent();
            products.clear();
            products.addAll(beans);
            adapter.setData(products);
        }
        // The cached page is loaded independently of the product list, even when that list was
        // empty.
        ViewurlBean viewurl = (ViewurlBean) cacheManager.getObject("cache_productlistweb");
        if (viewurl != null) loadWebPage(viewurl);
    }

    public void loadWebPage(ViewurlBean viewurlBean) {
        // A status of "1" hides the page, and so does a null bean; any other status, including a
        // null status, shows it.
        if (viewurlBean == null || "1".equals(viewurlBean.getStatus())) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            String str = UserSession.getInstance().getUserId() + "#";
            str += SystemUtils.getDeviceId(MyApplication.appContext) + "#Android#";
            str += AppUtils.getAppVersionName(this) + "#";
            str += MyApplication.channelId + "#shanduo";
            String strEncode = CryptoUtils.aesEncryptString(str, Prefs.getString("Token"));
            String url = viewurlBean.getUrl();
            // Example: a url ending in "/page" becomes "/page?token=T&sid=S", where T is the
            // stored token and S is the encrypted sid.
            String urlPath = url + "?token=" + Prefs.getString("Token") + "&sid=" + strEncode;
            webView.loadUrl(urlPath);
            // This is set after loadUrl; tapped links are logged and cancelled, so the page can't
            // navigate away.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.debug("url: " + url);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent and stopped before destroy(), so it is no
            // longer part of the layout when its resources are released.
            ViewParent parent = webView.getParent();
            if (parent != null) ((ViewGroup) parent).removeView(webView);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
