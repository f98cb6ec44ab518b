/*
 * Robolectric tests of EditInfoActivity and the profile update call against the test server store.
 * Each test signs a user in and edits one field through the field's row: a text dialog, the city
 * picker, or the ability screen reached for a result. It then waits for the store, the prefs or
 * the shown text to change. One test calls the API directly to check that protected fields are
 * ignored while an ordinary field is saved.
 */
package com.torravel.shanduo.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.util.Dialog.ContentDialog;
import com.torravel.shanduo.wdiget.FlowLayout.TagFlowLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {
    /** Types the nickname in its dialog and closes it, which saves it once the text check passes. */
    private static void editNickname(EditInfoActivity edit, String nickname) throws InterruptedException {
        // The text check drops a request made within a second of the one before.
        Thread.sleep(1100);
        edit.findViewById(R.id.rl_nickname).performClick();
        // The latest dialog is the one the row click just opened.
        ContentDialog dialog = (ContentDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(nickname);
        dialog.cancel();
    }

    @Test
    public void anEditedNicknameIsSavedAndShownAgain() throws InterruptedException {
        Store.User me = AppTest.signIn(AppTest.user("13900007301", "旧昵称", "2"));
        EditInfoActivity edit = Robolectric.setupActivity(EditInfoActivity.class);
        editNickname(edit, "新昵称");
        // Waits for the saved pref first, then checks that the store holds the same nickname.
        AppTest.waitFor(() -> Prefs.getString("login_nickname").equals("新昵称"));
        assertEquals("新昵称", me.get("Nickname"));

        // The person screen is then opened for the same user after the save.
        PersonActivityTest.open(me);
    }

    @Test
    public void aDialogOpenWhenTheScreenStopsOpensAgainAfter() {
        AppTest.signIn(AppTest.user("13900007306", "切出去的人", "2"));
        ActivityController<EditInfoActivity> controller = Robolectric.buildActivity(EditInfoActivity.class).setup();
        controller.get().findViewById(R.id.rl_nickname).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Runs a full stop and return. The dialog that was showing at stop should be closed
        // afterwards, and a later click must show that same dialog instance again.
        controller.pause().stop().restart().start().resume();
        AppTest.waitFor(() -> !first.isShowing());
        controller.get().findViewById(R.id.rl_nickname).performClick();
        assertTrue(first.isShowing());
    }

    @Test
    public void aRejectedNicknameIsNotSaved() throws InterruptedException {
        Store.User me = AppTest.signIn(AppTest.user("13900007302", "原来的名字", "2"));
        EditInfoActivity edit = Robolectric.setupActivity(EditInfoActivity.class);
        // A nickname the text check refuses: the warning toast appears and the stored name stays
        // unchanged.
        editNickname(edit, "赌博高手");
        AppTest.waitFor(() -> "包含敏感信息，请检查后重发".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原来的名字", me.get("Nickname"));
    }

    @Test
    public void anEditCannotSetVipCoinsOrTheRealPersonCheck() {
        Store.User me = AppTest.signIn(AppTest.user("13900007305", "想当会员的人", "2"));
        Map<String, RequestBody> fields = new HashMap<>();
        // Each pair is a form field name and its value. Only txtsign should change; Isvip stays
        // "0", Wealth stays empty and Isauth stays "0".
        for (String[] field : new String[][]{{"isvip", "2"}, {"wealth", "99999"}, {"isauth", "1"}, {"txtsign", "改了签名"}}) {
            fields.put(field[0], RequestBody.create(MediaType.parse("multipart/form-data"), field[1]));
        }
        // blockingFirst waits for the first response, and the call reports success even though it
        // carries protected fields.
        assertTrue(ApiClient.getApiService().updateUserFields(fields).blockingFirst().isSuccess());
        assertEquals("改了签名", me.get("Txtsign"));
        assertEquals("0", me.get("Isvip"));
        assertEquals("", me.get("Wealth"));
        assertEquals("0", me.get("Isauth"));
    }

    @Test
    public void aCityFromTheProvinceListIsSaved() {
        Store.User me = AppTest.signIn(AppTest.user("13900007304", "选城市的人", "2"));
        EditInfoActivity edit = Robolectric.setupActivity(EditInfoActivity.class);
        // The row opens the picker once the province list has been read.
        AppTest.waitFor(() -> {
            // The click is repeated on every poll until a showing dialog exists, because clicks
            // made before the list is read open nothing.
            edit.findViewById(R.id.rl_city).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // Submits the picker without moving it, and the store is expected to record 北京市 as the
        // city.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        AppTest.waitFor(() -> me.get("City").equals("北京市"));
        assertEquals("北京市", ((TextView) edit.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void chosenAbilitiesAreSaved() {
        Store.User me = AppTest.user("13900007303", "有能力的人", "1");
        // Marks the user as checked both in the store profile and in prefs before the activity
        // starts and reads them.
        me.profile.put("Isauth", "1");
        AppTest.signIn(me);
        Prefs.putString("Isauth", "1");
        EditInfoActivity edit = Robolectric.setupActivity(EditInfoActivity.class);
        edit.findViewById(R.id.rl_ability).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        AbilityActivity ability = Robolectric.buildActivity(AbilityActivity.class, request.intent).setup().get();
        TagFlowLayout tags = ability.findViewById(R.id.tagflowlayout);
        AppTest.waitFor(() -> tags.getChildCount() > 3);
        // Four tags are clicked, but only three ids come back, so the ability screen keeps at most
        // three choices.
        for (int i = 0; i < 4; i++) {
            tags.getChildAt(i).performClick();
        }
        ability.findViewById(R.id.tv_commit).performClick();
        String ids = shadowOf(ability).getResultIntent().getStringExtra("abilityid");
        assertEquals(3, ids.split(",").length);

        // Hands the ability screen's result back to the edit screen, which saves the ids to the
        // store and shows the ability names from the same intent.
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(ability).getResultIntent());
        AppTest.waitFor(() -> me.get("Ability").equals(ids));
        assertEquals(shadowOf(ability).getResultIntent().getStringExtra("ability"),
                ((TextView) edit.findViewById(R.id.tv_ability)).getText().toString());
    }
}
