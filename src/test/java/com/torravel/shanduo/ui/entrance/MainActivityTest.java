/*
 * Robolectric tests of MainActivity against the test server store that AppTest exposes. Each test
 * signs a user in, starts the activity, and then drives one of four things: the greeting dialog,
 * the dynamic tab, a recreate, or a direct showHello call. It then checks the stored hellos, the
 * registered receivers, the fragments, or the latest toast. The greeting dialog shows up
 * asynchronously, so tests that need it poll with AppTest.waitFor until the latest dialog is a
 * HelloDialog.
 */
package com.torravel.shanduo.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.HelloResponse;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.home.HomeFragment;
import com.torravel.shanduo.util.Dialog.HelloDialog.HelloDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void greetingGoesToTheUsersLeftTicked() {
        final Store.User me = AppTest.signIn(AppTest.user("13944000401", "打招呼的人", "2"));
        // A second user is created but not signed in, so the store holds someone other than the
        // greeter who can be listed and greeted.
        AppTest.user("13944000402", "被招呼的人", "1");
        Robolectric.setupActivity(MainActivity.class);
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof HelloDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView people = dialog.findViewById(R.id.recyclerview_person);
        List<String> left = new ArrayList<>();
        // Reads the nickname of every row in the adapter, so every row must already have a view
        // holder laid out.
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            left.add(nickname(people.findViewHolderForAdapterPosition(i).itemView));
        }
        // Clicking the first row takes it out of the ticked set, so its nickname is removed from
        // the expected recipients before the click.
        View first = people.findViewHolderForAdapterPosition(0).itemView;
        left.remove(nickname(first));
        first.performClick();
        // The message is read before sending; every stored hello from this user must carry exactly
        // this text.
        String message = ((TextView) dialog.findViewById(R.id.tv_hello)).getText().toString();
        dialog.findViewById(R.id.tv_send).performClick();

        // Waits until the hello count matches the expected recipients, e.g. three listed rows with
        // one unticked means two hellos.
        AppTest.waitFor(() -> hellosFrom(me).size() == left.size());
        List<String> greeted = new ArrayList<>();
        for (Map<String, String> hello : hellosFrom(me)) {
            assertEquals(message, hello.get("Message"));
            // Maps each hello's To id back to a nickname through the store's users, so it can be
            // compared with the on-screen names.
            greeted.add(AppTest.server().store.users.get(hello.get("To")).get("Nickname"));
        }
        // Both lists are sorted because the store's order need not match the list order.
        Collections.sort(left);
        Collections.sort(greeted);
        assertEquals(left, greeted);
        // A successful send is expected to close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static String nickname(View person) {
        return ((TextView) person.findViewById(R.id.tv_nickname)).getText().toString();
    }

    /**
     * Filters all stored hellos by their From field against the user's id, building a new list on
     * every call so each waitFor poll sees fresh hellos.
     */
    private static List<Map<String, String>> hellosFrom(Store.User user) {
        return AppTest.server().store.hellos.stream().filter(h -> h.get("From").equals(user.id)).collect(Collectors.toList());
    }

    @Test
    public void bannerReceiversOfHomeAndDynamicGoAwayWithThem() {
        AppTest.signIn(AppTest.user("13944000403", "看动态的人", "2"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Switching to the dynamic tab creates its fragment too; idling the looper runs the posted
        // work, so both screens register before teardown.
        controller.get().findViewById(R.id.rb_dynamic).performClick();
        shadowOf(controller.get().getMainLooper()).idle();
        // After the full teardown, no receiver left on the application may still listen for
        // update_banner.
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.intentFilter.hasAction("update_banner"));
        }
    }

    @Test
    public void recreatedMainKeepsOneHomeFragment() {
        AppTest.signIn(AppTest.user("13900000905", "转屏的人", "2"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating restores the saved fragments, and the activity must not add a second
        // HomeFragment on top of the restored one.
        controller.recreate();
        shadowOf(controller.get().getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
    }

    @Test
    public void helloWithoutGreetingsStillOpens() {
        AppTest.signIn(AppTest.user("13900000906", "打招呼的人", "2"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // One user and an empty Messagelist; the dialog must still show with no greeting to pick.
        HelloResponse response = new Gson().fromJson("{\"Userlist\":[{\"Userid\":\"10001\",\"Nickname\":\"小红\",\"Icon\":\"\"}],"
                + "\"Messagelist\":[]}", HelloResponse.class);
        HelloDialog dialog = new HelloDialog(main, 1f, Gravity.CENTER, response);
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aHelloRefreshWithNoUsersEmptiesTheList() {
        AppTest.signIn(AppTest.user("13900000907", "换一批的人", "2"));
        AppTest.user("13900000908", "只有一个人", "1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof HelloDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A response with no Userlist replaces the open dialog's list, which must end up empty.
        // Sending with nothing ticked then shows a toast.
        main.showHello(new Gson().fromJson("{\"Messagelist\":[\"你好\"]}", HelloResponse.class));
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.recyclerview_person)).getAdapter().getItemCount());
        dialog.findViewById(R.id.tv_send).performClick();
        assertEquals("您还没有选择聊天对象！", ShadowToast.getTextOfLatestToast());
    }
}
