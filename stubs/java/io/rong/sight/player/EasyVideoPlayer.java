/*
 * Stand-in for RongCloud IMKit's sight player (io.rong.sight, not served by any registry): plays
 * a video with Android's VideoView, starts once prepared, pauses or resumes on a tap, and offers
 * a close button.
 */
package io.rong.sight.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private EasyVideoCallback callback;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(24);
        closeView.setPadding(30, 30, 30, 30);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callback.onPrepared(EasyVideoPlayer.this);
                start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion(EasyVideoPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(EasyVideoPlayer.this, new Exception("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    public void start() {
        videoView.start();
        callback.onStarted(this);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        videoView.pause();
        callback.onPaused(this);
    }

    public void release() {
        videoView.stopPlayback();
    }
}
