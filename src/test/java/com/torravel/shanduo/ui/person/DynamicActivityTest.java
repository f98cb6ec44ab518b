/*
 * Covers the posts list opened from a user's profile: liking, sharing, following from a post, and
 * deleting. Each test first has an author publish a one-picture post through the API client. It
 * then signs in a viewer, or stays signed in as the author, opens the author's profile and follows
 * the posts arrow into a DynamicActivity built from the started intent. Row zero is driven by
 * clicks. Each result is awaited on the text of a re-fetched view holder or on store state, and
 * total asks the server how many posts the author has.
 */
package com.torravel.shanduo.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.util.Dialog.ShareDialog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {
    /** The author publishes a post with one picture. */
    private static void publish(Store.User author, String title) {
        // The profile entry is set before signIn, so it is already on the profile when the session
        // starts and the post is sent.
        author.profile.put("Isauth", "1");
        AppTest.signIn(author);
        File file = new File(MyPhotoActivityTest.picture("post.png"));
        Map<String, RequestBody> params = new HashMap<>();
        params.put("title", RequestBody.create(MediaType.parse("multipart/form-data"), title));
        // blockingFirst makes the upload finish before posts() opens the list, so the post is
        // there on the first load.
        ApiClient.getApiService().sendNewsWithFiles(params, Collections.singletonList(MultipartBody.Part.createFormData("upfile[]",
                file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)))).blockingFirst();
    }

    /** The user's posts, opened from their profile. */
    private static RecyclerView posts(Store.User author) {
        PersonActivity person = PersonActivityTest.open(author);
        person.findViewById(R.id.iv_arrow_dynamic).performClick();
        // Robolectric does not launch started activities, so the activity is built here from the
        // intent produced by the profile's click, and that intent's extras pick the author.
        DynamicActivity dynamics = Robolectric.buildActivity(DynamicActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
        RecyclerView list = dynamics.findViewById(R.id.recyclerview);
        // Callers take row 0 at once, so this waits until position 0 has been laid out.
        AppTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static int total(Store.User author) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("limit", "20");
        params.put("touserid", author.id);
        params.put("search", "new");
        // Only the total in the response is used, so the limit of 20 does not cap the count.
        return ApiClient.getApiService().getNewsList(params).blockingFirst().getValues().getTotal();
    }

    @Test
    public void aPostLikedOnceCountsOnceAndUnlikes() {
        Store.User her = AppTest.user("13900007401", "发动态的人", "1");
        publish(her, "今天天气不错");
        PersonActivityTest.me("13900007402", "0");
        RecyclerView list = posts(her);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView likes = row.findViewById(R.id.tv_fabulous);
        assertEquals("0", likes.getText().toString());

        row.findViewById(R.id.iv_fabulous).performClick();
        // The holder is looked up again on each poll, because a rebind after the like may give
        // position 0 a different holder from the one taken above.
        AppTest.waitFor(() -> "1".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_fabulous)).getText().toString()));
        // A second click on the same post must bring the count back to 0, which shows that a like
        // counts once and toggles.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_fabulous).performClick();
        AppTest.waitFor(() -> "0".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_fabulous)).getText().toString()));
    }

    @Test
    public void sharingAPostOpensTheShareDialogAndLeavesTheFollowButton() {
        Store.User her = AppTest.user("13900007403", "被分享的人", "1");
        publish(her, "分享这一条");
        Store.User me = PersonActivityTest.me("13900007404", "0");
        RecyclerView list = posts(her);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_share).performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // After sharing, the follow label must be unchanged and the store must hold no follow
        // link, so sharing does not follow the author.
        assertEquals("关注", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow)).getText().toString());
        assertEquals(false, me.following.contains(her.id));
    }

    @Test
    public void followingFromAPostMarksTheRowFollowed() {
        Store.User her = AppTest.user("13900007406", "被关注的人", "1");
        publish(her, "关注我吧");
        Store.User me = PersonActivityTest.me("13900007407", "0");
        RecyclerView list = posts(her);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow).performClick();
        AppTest.waitFor(() -> "已关注".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow)).getText().toString()));
        assertEquals(true, me.following.contains(her.id));
    }

    @Test
    public void deletingMyPicturePostRemovesItOnTheServer() {
        Store.User me = AppTest.user("13900007405", "删动态的人", "1");
        publish(me, "要删掉的");
        RecyclerView list = posts(me);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        // Polls the server's total rather than the list, and then checks that the adapter is empty
        // as well.
        AppTest.waitFor(() -> total(me) == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
