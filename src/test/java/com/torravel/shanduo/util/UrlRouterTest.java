package com.torravel.shanduo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {
    @Test
    public void myselfRouteBringsMainToTheMineTab() {
        AppTest.signIn(AppTest.user("13944000501", "路由的人", "2"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        UrlRouter.route(main, "heihei://ui_myself", "");
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_mine, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
    }

    @Test
    public void titledPageKeepsTokenAndSidInItsOneQuery() {
        Store.User me = AppTest.signIn(AppTest.user("13944000502", "看邀请的人", "2"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        String page = AppTest.server().url() + "yaoqing/?from=banner";
        // Everything from $title= on is cut off and URL-decoded into the title, which leaves page
        // itself as the base of the opened address.
        UrlRouter.route(activity, page + "$title=%E9%82%80%E8%AF%B7%E6%9C%89%E5%A5%96", "");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("邀请有奖", web.getStringExtra("title"));
        // Pattern.quote makes the page's ? and . match literally, and the sid may be any run of
        // uppercase hex digits, even none.
        assertTrue(web.getStringExtra("tagerUrl").matches(java.util.regex.Pattern.quote(page + "&token=" + me.token + "&sid=") + "[0-9A-F]*"));
    }
}
