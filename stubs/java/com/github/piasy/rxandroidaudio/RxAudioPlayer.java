/*
 * Stand-in for RxAndroidAudio (com.github.piasy:rxandroidaudio, served by no registry): plays a
 * file with Android's MediaPlayer; the Observable emits true once playback starts and completes
 * when it ends.
 */
package com.github.piasy.rxandroidaudio;

import android.media.MediaPlayer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxAudioPlayer {
    private static RxAudioPlayer instance;
    private MediaPlayer player;

    public static synchronized RxAudioPlayer getInstance() {
        if (instance == null) {
            instance = new RxAudioPlayer();
        }
        return instance;
    }

    public Observable<Boolean> play(final PlayConfig config) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                stopPlay();
                MediaPlayer mediaPlayer = new MediaPlayer();
                synchronized (RxAudioPlayer.this) {
                    player = mediaPlayer;
                }
                mediaPlayer.setAudioStreamType(config.streamType);
                mediaPlayer.setDataSource(config.audioFile.getAbsolutePath());
                mediaPlayer.setLooping(config.looping);
                mediaPlayer.setVolume(config.leftVolume, config.rightVolume);
                // No error listener is set here, so a playback error after start never reaches the
                // emitter; the library ends the Observable with onError.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlay();
                        emitter.onComplete();
                    }
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
                emitter.onNext(true);
            }
        });
    }

    public synchronized boolean stopPlay() {
        if (player == null) {
            return false;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        player.release();
        player = null;
        return true;
    }
}
