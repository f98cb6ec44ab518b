/*
 * Stand-in for RxAndroidAudio (com.github.piasy:rxandroidaudio, served by no registry): what
 * RxAudioPlayer plays and how.
 */
package com.github.piasy.rxandroidaudio;

import android.media.AudioManager;

import java.io.File;

public class PlayConfig {
    final File audioFile;
    final boolean looping;
    final float leftVolume;
    final float rightVolume;
    final int streamType;

    private PlayConfig(Builder builder) {
        audioFile = builder.audioFile;
        looping = builder.looping;
        leftVolume = builder.leftVolume;
        rightVolume = builder.rightVolume;
        streamType = builder.streamType;
    }

    public static Builder file(File file) {
        Builder builder = new Builder();
        builder.audioFile = file;
        return builder;
    }

    public static class Builder {
        private File audioFile;
        private boolean looping;
        private float leftVolume = 1.0F;
        private float rightVolume = 1.0F;
        private int streamType = AudioManager.STREAM_MUSIC;

        public Builder looping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder leftVolume(float volume) {
            leftVolume = volume;
            return this;
        }

        public Builder rightVolume(float volume) {
            rightVolume = volume;
            return this;
        }

        public Builder streamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public PlayConfig build() {
            return new PlayConfig(this);
        }
    }
}
