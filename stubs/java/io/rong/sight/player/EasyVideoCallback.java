/*
 * Stand-in for RongCloud IMKit's sight player (io.rong.sight, not served by any registry): what
 * the player tells its screen.
 */
package io.rong.sight.player;

public interface EasyVideoCallback {
    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    void onSightListRequest();

    void onClose();
}
