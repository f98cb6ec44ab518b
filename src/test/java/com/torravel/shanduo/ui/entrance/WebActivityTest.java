package com.torravel.shanduo.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void pageWithAQueryGetsTokenAfterItAndInviteLinkOpensTheSharePanel() {
        Store.User me = AppTest.signIn(AppTest.user("13944000601", "邀请的人", "1"));
        // The page already contains "?userid=", so the expected URL continues with "&token=" and
        // not a second "?".
        String page = AppTest.server().url() + "yaoqing/?userid=" + me.id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("tagerUrl", page).putExtra("title", "邀请有奖");
        // buildActivity is used instead of setupActivity so the intent can carry the tagerUrl and
        // title extras.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page + "&token=" + me.token + "&sid="));

        // The client is called directly, as the WebView would call it for a navigation, because
        // Robolectric's WebView does not load pages.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "heihei://ui_girlshare");
        AppTest.waitFor(() -> web.findViewById(R.id.ll_share).getVisibility() == View.VISIBLE);
    }
}
