/*
 * Plays one video whose path arrives in the "path" intent extra, which the static start method
 * fills in. initData binds the views before loading the source, because loading uses playerView.
 * The player callback pauses playback when told it paused and releases the player before closing
 * the screen. No presenter is used.
 */
package com.torravel.shanduo.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.LogUtil;

import io.rong.sight.player.EasyVideoCallback;
import io.rong.sight.player.EasyVideoPlayer;

public class VideoPlayerActivity extends BaseActivity {
    private ImageView backButton;
    private EasyVideoPlayer playerView;
    private String videoPath;

    /**
     * Builds the intent and starts the activity from any Context, with the path stored under the
     * same "path" key that loadVideoSource reads.
     */
    public static void start(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("path", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // The screen has no presenter, so the base class receives null.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initData() {
        bindViews();
        loadVideoSource();
    }

    private void loadVideoSource() {
        videoPath = getIntent().getStringExtra("path");
        // A path that CommonUtils.isEmptyString reports as empty leaves the player without a
        // source, and nothing is logged.
        if (!CommonUtils.isEmptyString(videoPath)) {
            LogUtil.log("videopath: " + videoPath);
            playerView.setSource(Uri.parse(videoPath));
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        playerView = findViewById(R.id.playerView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playerView.setCallback(new EasyVideoCallback() {
            @Override
            public void onStarted(EasyVideoPlayer player) {

            }

            @Override
            public void onPaused(EasyVideoPlayer player) {
                // Pauses only if the player still reports playing, so a repeat call does nothing.
                if (player.isPlaying()) {
                    player.pause();
                }
            }

            @Override
            public void onPreparing(EasyVideoPlayer player) {

            }

            @Override
            public void onPrepared(EasyVideoPlayer player) {

            }

            @Override
            public void onBuffering(int percent) {

            }

            @Override
            public void onError(EasyVideoPlayer player, Exception e) {

            }

            @Override
            public void onCompletion(EasyVideoPlayer player) {

            }

            @Override
            public void onSightListRequest() {

            }

            @Override
            public void onClose() {
                // The player is paused and then released before the activity finishes, so its
                // resources are freed before the screen closes.
                playerView.pause();
                playerView.release();
                finish();
            }
        });
    }
}
