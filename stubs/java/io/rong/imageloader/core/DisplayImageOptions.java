/*
 * Stand-in for the image loader that ships inside the RongCloud IM kit (not served by any
 * registry): display options, only the members the app calls.
 */
package io.rong.imageloader.core;

public final class DisplayImageOptions {
    final int imageOnLoading;
    final int imageOnFail;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageOnFail = builder.imageOnFail;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageOnFail;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
