/*
 * Checks that tapping a video post in the feed opens VideoPlayerActivity on that post's URL. One
 * post is seeded with no pictures and a video on the test server's files path. MainActivity is
 * switched to the feed, and the test waits until the newest tab lists that one post. The intent
 * started by the row's video view is used to build the player, whose EasyVideoPlayer must hold a
 * VideoView as its first child loaded with the same URL.
 */
package com.torravel.shanduo.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.torravel.shanduo.AppTest;
import com.torravel.shanduo.R;
import com.torravel.shanduo.server.DynamicApi;
import com.torravel.shanduo.server.Store;
import com.torravel.shanduo.ui.entrance.MainActivity;

import java.util.Collections;

import io.rong.sight.player.EasyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Test
    public void aVideoPostPlaysItsVideo() {
        AppTest.server().store.posts.clear();
        AppTest.signIn(AppTest.user("13900000841", "看视频的人", "2"));
        Store.User author = AppTest.user("13900000842", "拍视频的人", "1");
        String url = AppTest.server().url() + "files/clip.mp4";
        // An empty picture list and a video URL make this a video post. The feed tests use the
        // same constructor with a null video.
        AppTest.server().store.posts.add(new DynamicApi.Post(author.id, "视频", Collections.<String>emptyList(), url));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_dynamic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dynamic = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicFragment).findFirst().get();
        Fragment newest = dynamic.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicNewFragment).findFirst().get();
        RecyclerView list = newest.getView().findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        EasyVideoPlayer view = player.findViewById(R.id.playerView);
        // ShadowVideoView records the URI handed to the view, so the check needs no actual
        // playback.
        assertEquals(url, shadowOf((VideoView) view.getChildAt(0)).getVideoURIString());
    }
}
