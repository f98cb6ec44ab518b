package com.torravel.shanduo.ui.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.mine.setting.SettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    @Test
    public void aDoneTaskIsClaimedForItsReward() {
        Store.User me = AppTest.user("13900001501", "做任务", "2");
        me.profile.put("Isauth", "1");
        TaskActivity tasks = SettingActivityTest.open(MineFragmentTest.mineTab(me), R.id.tv_boy_task);
        TextView auth = tasks.findViewById(R.id.tv_auth);
        AppTest.waitFor(() -> auth.getText().toString().equals("去领取"));
        assertEquals("去完善", ((TextView) tasks.findViewById(R.id.tv_info)).getText().toString());

        auth.performClick();
        AppTest.waitFor(() -> tasks.findViewById(R.id.ll_auth).getVisibility() == View.GONE);
        assertEquals("10.0", me.get("Wealth"));
    }
}
