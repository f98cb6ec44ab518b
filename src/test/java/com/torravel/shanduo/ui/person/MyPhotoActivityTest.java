/*
 * Tests the signed-in user's own album and supplies the picture, upload and photo-list helpers
 * that the other person-screen tests use. picture writes a small PNG into the app's files
 * directory, upload sends it through the API and gives it a cost, and photos reads one category
 * back from the server. The test adds a photo through a faked picker result on the private tab,
 * then sets a price through the postage dialog's wheel, then deletes the photo, checking the
 * server after each step.
 */
package com.torravel.shanduo.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.util.Dialog.PostageDialog;
import com.torravel.shanduo.wdiget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {
    /** A small picture in the app's files, as the picker hands back. */
    public static String picture(String name) {
        // The same name maps to the same file, so repeated calls overwrite and reuse one path.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 ARGB bitmap gives a real, decodable image file; PNG is lossless, so the
            // quality of 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The checked exception is wrapped, so callers need not declare it.
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    /** The owner uploads a photo to the album (and prices it), as the album screen does. */
    public static void upload(Store.User owner, String category, String price) {
        AppTest.signIn(owner);
        File file = new File(picture("upload.png"));
        Map<String, RequestBody> params = new HashMap<>();
        params.put("category", RequestBody.create(MediaType.parse("multipart/form-data"), category));
        // The picid of the first photo in the response is what setPhotoPrivate needs, so the
        // upload must finish first, which blockingFirst ensures.
        String picid = ApiClient.getApiService().uploadPhotos(params, Collections.singletonList(MultipartBody.Part.createFormData("pic[]",
                file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)))).blockingFirst().getValues().getPhotolist().get(0).getPicid();
        Map<String, String> cost = new HashMap<>();
        cost.put("picid", picid);
        cost.put("cost", price);
        // The other tests pass "10" here and then expect the viewing label to carry 10.
        ApiClient.getApiService().setPhotoPrivate(cost).blockingFirst();
    }

    /** The signed-in user's photos of the category, as the server holds them. */
    static List<PhotoResponse.PhotolistBean> photos(Store.User owner, String category) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", owner.id);
        params.put("category", category);
        // Reads straight from the server rather than the UI, so assertions see stored state.
        return ApiClient.getApiService().getPhotoList(params).blockingFirst().getValues().getPhotolist();
    }

    private static RecyclerView.ViewHolder cell(RecyclerView grid, int position) {
        // Returns only once the holder exists; callers tap its views right away.
        AppTest.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aPhotoIsUploadedSetPrivateWithAPriceAndDeleted() {
        Store.User me = AppTest.signIn(AppTest.user("13900007101", "上传照片的人", "1"));
        MyPhotoActivity album = Robolectric.setupActivity(MyPhotoActivity.class);
        ((ViewPager) album.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The private tab's fragment is taken as the second support fragment, so this relies on
        // the fragment order matching page 1 of the pager.
        PrivatePhotoFragment secret = (PrivatePhotoFragment) album.getSupportFragmentManager().getFragments().get(1);
        RecyclerView grid = secret.getView().findViewById(R.id.recyclerview);

        // Tapping cell 0 starts the picker. No picker runs under Robolectric, so its result is fed
        // back by hand with one local PNG.
        cell(grid, 0).itemView.findViewById(R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(
                Collections.singletonList(new LocalMedia(picture("mine.png"), 0, PictureMimeType.ofImage(), "image/png"))));
        // One upload makes the grid two cells; the photo's price is later read from cell 1.
        AppTest.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // The server must already mark the uploaded photo private with "1".
        assertEquals("1", photos(me, "private").get(0).getPrivate());

        // Edit mode is entered before the cell 0 tap, and set-postage then acts on that selection.
        album.findViewById(R.id.tv_edit).performClick();
        cell(grid, 0).itemView.findViewById(R.id.iv_photo).performClick();
        secret.getView().findViewById(R.id.tv_set_postage).performClick();
        PostageDialog price = (PostageDialog) ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) ((WheelView) price.findViewById(R.id.picker)).getChildAt(0)).getChildAt(2).performClick();
        price.findViewById(R.id.tv_ok).performClick();
        AppTest.waitFor(() -> "10".equals(photos(me, "private").get(0).getPrice()));
        // The grid label must show the new price once the server holds it.
        assertEquals("10聊币", ((TextView) cell(grid, 1).itemView.findViewById(R.id.tv_postage)).getText().toString());

        album.findViewById(R.id.tv_edit).performClick();
        cell(grid, 0).itemView.findViewById(R.id.iv_photo).performClick();
        secret.getView().findViewById(R.id.tv_delete).performClick();
        // After edit mode, the cell 0 tap and delete, the category must be empty on the server.
        AppTest.waitFor(() -> photos(me, "private").isEmpty());
    }
}
