/*
 * Checks reward claiming on the task screen reached from the Mine tab. A finished auth task reads
 * 去领取, and claiming it hides the task and adds 10 to Wealth. A post made today can be claimed once
 * through the screen. A second claim through the API is refused and leaves Wealth at 10.
 */
package com.torravel.shanduo.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.server.DynamicApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.mine.setting.SettingActivityTest;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    @Test
    public void aDoneTaskIsClaimedForItsReward() {
        Store.User me = AppTest.user("13900001501", "做任务", "2");
        // Isauth "1" marks the auth task as done, so its button offers the reward, while the
        // unfinished info task still reads 去完善.
        me.profile.put("Isauth", "1");
        TaskActivity tasks = SettingActivityTest.open(MineFragmentTest.mineTab(me), R.id.tv_boy_task);
        TextView auth = tasks.findViewById(R.id.tv_auth);
        AppTest.waitFor(() -> auth.getText().toString().equals("去领取"));
        assertEquals("去完善", ((TextView) tasks.findViewById(R.id.tv_info)).getText().toString());

        auth.performClick();
        AppTest.waitFor(() -> tasks.findViewById(R.id.ll_auth).getVisibility() == View.GONE);
        // The claim credits 10 to a balance that started empty.
        assertEquals("10", me.get("Wealth"));
    }

    @Test
    public void todaysPostIsClaimedOnceADay() {
        Store.User me = AppTest.user("13900001502", "发动态的人", "2");
        // The post is placed straight into the store, so the publish task counts as done today
        // without going through the post screen.
        AppTest.server().store.posts.add(new DynamicApi.Post(me.id, "今天的动态", new ArrayList<String>(), null));
        TaskActivity tasks = SettingActivityTest.open(MineFragmentTest.mineTab(me), R.id.tv_boy_task);
        TextView publish = tasks.findViewById(R.id.tv_publish);
        AppTest.waitFor(() -> publish.getText().toString().equals("去领取"));
        assertEquals("去打赏", ((TextView) tasks.findViewById(R.id.tv_gift)).getText().toString());

        publish.performClick();
        AppTest.waitFor(() -> publish.getText().toString().equals("已领取"));
        assertEquals("10", me.get("Wealth"));
        // Claiming the same news reward again through the API fails, and the balance stays at 10.
        assertFalse(ApiClient.getApiService().collectUser(Collections.singletonMap("category", "news")).blockingFirst().isSuccess());
        assertEquals("10", me.get("Wealth"));
    }
}
