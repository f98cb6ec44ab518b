/*
 * Covers publishing a post from the feed. It opens the publish screen from MainActivity, adds
 * media through the PictureSelector picker and sets a price, then reads the outcome from the test
 * server's post store and the latest toast. The static helpers open, cell, pick and photo are also
 * used by the other feed tests. open keeps the MainActivity it built in the static main field, so
 * a test can return to the feed after publishing. Each picker or child-screen result is handed
 * back to the publish screen with receiveResult.
 */
package com.torravel.shanduo.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.server.DynamicApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicPublishActivityTest {
    private Store.User me;

    /**
     * Every test starts from an empty post store and a publisher marked verified both on the
     * server profile and in Prefs.
     */
    @Before
    public void signIn() {
        AppTest.server().store.posts.clear();
        me = AppTest.signIn(AppTest.user("13900000811", "发布的人", "1"));
        me.profile.put("Isauth", "1");
        Prefs.putString("Isauth", "1");
    }

    /**
     * Static because open is static and shared with other test classes. It holds the activity from
     * the most recent open call.
     */
    private static MainActivity main;

    /** The publish screen as the feed's picture or video button opens it. */
    static DynamicPublishActivity open(int button) {
        // Switches MainActivity to the feed and idles the main looper so the feed's buttons exist.
        // It then clicks the button and builds the publish screen from the intent that click
        // started.
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_dynamic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DynamicPublishActivity.class, intent).setup().get();
    }

    static View cell(DynamicPublishActivity publish, int position) {
        // The looper is idled so pending adapter changes are laid out before the holder is looked
        // up. Position 0 is the cell that opens the picker.
        RecyclerView photos = publish.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        return photos.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the picker hands back when these files are picked. */
    static void pick(DynamicPublishActivity publish, List<LocalMedia> picked) {
        // The add cell must start PictureSelectorActivity. The picked list comes back as an OK
        // result built by PictureSelector.putIntentResult, without the picker screen ever running.
        cell(publish, 0).findViewById(R.id.iv_show).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    static String photo(String name) {
        // Writes an 8 by 8 JPEG at quality 90 into the app cache directory and returns its
        // absolute path. The name sets only the file name, so a .mp4 name still holds JPEG bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aPostWithTextAPhotoAndAPriceIsPublishedAndShownInTheNewestTab() {
        DynamicPublishActivity publish = open(R.id.iv_pic);
        ((EditText) publish.findViewById(R.id.et_content)).setText("今天天气不错");
        pick(publish, Collections.singletonList(new LocalMedia(photo("sun.jpg"), 0, 1, "image/jpeg")));
        // The price dialog is confirmed without any change, so its preset price is used, which the
        // server records as 5.
        publish.findViewById(R.id.rl_set_postage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        publish.findViewById(R.id.tv_publish).performClick();

        AppTest.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        DynamicApi.Post post = AppTest.server().store.posts.get(0);
        assertEquals(me.id, post.userId);
        assertEquals("今天天气不错", post.title);
        assertEquals("5", post.rates);
        assertEquals(1, post.pictures.size());
        assertTrue(post.pictures.get(0).endsWith("sun.jpg"));

        // Back on the feed, a pull-down on the newest tab reloads it, and the new post must then
        // be its only row.
        Fragment dynamic = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicFragment).findFirst().get();
        View newest = dynamic.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicNewFragment).findFirst().get().getView();
        AppTest.pullDown((ViewGroup) newest.findViewById(R.id.refreshLayout));
        RecyclerView list = newest.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("今天天气不错", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.expandable_text)).getText().toString());
    }

    @Test
    public void aPhotoPickedFromTheDeviceShowsOnThePublishScreen() throws IOException {
        // Inserts an image row into the MediaStore and reads the file path it was given from the
        // DATA column. A real JPEG is written there so the picker's gallery finds an image it can
        // draw.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "device.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        cursor.close();
        DynamicPublishActivity publish = open(R.id.iv_pic);
        cell(publish, 0).findViewById(R.id.iv_show).performClick();
        Intent request = shadowOf(publish).getNextStartedActivity();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, request).setup().get();
        // The picker's grid is found by its place in the layout, as the second child of the
        // content view's first child. The bar used below is the first child of the grid's parent.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Waits until the first cell has a drawable, meaning the gallery has loaded the image,
        // before selecting it.
        AppTest.waitFor(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ViewGroup bar = (ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(0);
        // The bar's last child confirms the selection, after which the picker's own result is
        // passed back.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        shadowOf(publish).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ImageView shown = cell(publish, 1).findViewById(R.id.iv_show);
        AppTest.waitFor(() -> shown.getDrawable() != null);
    }

    @Test
    public void aRefusedPostShowsTheServersMessageAndTheScreenStays() {
        // The server profile says unverified, while Prefs is set to verified after the screen
        // opens.
        me.profile.put("Isauth", "0");
        DynamicPublishActivity publish = open(R.id.iv_pic);
        // A real-person check the server has since withdrawn.
        Prefs.putString("Isauth", "1");
        ((EditText) publish.findViewById(R.id.et_content)).setText("没有认证");
        pick(publish, Collections.singletonList(new LocalMedia(photo("rain.jpg"), 0, 1, "image/jpeg")));
        publish.findViewById(R.id.tv_publish).performClick();

        // The refusal is shown as a toast carrying the server's message. The screen stays open and
        // the store still has no post.
        AppTest.waitFor(() -> "您还未认证，请优先认证！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());
        assertTrue(AppTest.server().store.posts.isEmpty());
        assertEquals(1, ((RecyclerView) publish.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aVideoAmongNinePickedShowsItsBadge() {
        // Built without an intent, unlike the other tests, since only how the picked media are
        // shown is checked.
        DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
        List<LocalMedia> picked = new ArrayList<>();
        // Nine picks with the video second. The test expects the badge to be VISIBLE on cell 1 and
        // INVISIBLE on the photo in cell 2.
        for (int i = 0; i < 9; i++) {
            picked.add(i == 1 ? new LocalMedia(photo("clip.mp4"), 3000, 2, "video/mp4") : new LocalMedia(photo(i + ".jpg"), 0, 1, "image/jpeg"));
        }
        pick(publish, picked);

        assertEquals(View.VISIBLE, cell(publish, 1).findViewById(R.id.iv_video).getVisibility());
        assertEquals(View.INVISIBLE, cell(publish, 2).findViewById(R.id.iv_video).getVisibility());
    }
}
