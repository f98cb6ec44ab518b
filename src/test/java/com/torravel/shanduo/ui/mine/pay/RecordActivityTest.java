/*
 * Robolectric test of the bill screen. Three records are put on the server user, two stamped now
 * and one in an earlier year, and the list must show all three, then only the two of the chosen
 * month after the date toggle. record adds one line with a fixed amount and currency name.
 */
package com.torravel.shanduo.ui.mine.pay;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.mine.MineFragmentTest;
import com.torravel.shanduo.ui.mine.setting.SettingActivityTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private static void record(Store.User user, String title, String datetime) {
        Map<String, String> line = new HashMap<>();
        line.put("Title", title);
        line.put("Number", "+60");
        line.put("Named", "聊币");
        line.put("Datetime", datetime);
        user.records.add(line);
    }

    @Test
    public void theBillListsAllLinesOrThoseOfAMonth() {
        Store.User me = AppTest.user("13900001201", "看账单", "2");
        // Uses the same pattern as the fixed record, so the fresh lines fall in the current month.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        record(me, "充值", now);
        record(me, "充值", now);
        record(me, "充值", "2020-01-05 10:00:00");
        RecordActivity bill = SettingActivityTest.open(MineFragmentTest.mineTab(me), R.id.ll_my_bill);
        RecyclerView list = bill.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("消费记录", ((TextView) bill.findViewById(R.id.tv_title)).getText().toString());

        // After the toggle and the choice of date_title2, only the two records stamped now remain.
        bill.findViewById(R.id.date_layout_toggle).performClick();
        bill.findViewById(R.id.date_title2).performClick();
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
