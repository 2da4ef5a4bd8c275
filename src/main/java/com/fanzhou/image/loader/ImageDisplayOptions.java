/*
 * Wraps universal-image-loader's DisplayImageOptions together with the BitmapFactory.Options
 * passed in, so callers can read both after building. Each Builder setter forwards to one
 * underlying DisplayImageOptions.Builder and returns itself for chaining. The set-prefixed and
 * Disc-spelled methods are other names for the same calls. build can be called more than once, and
 * each call wraps builder.build() of the builder's current state.
 */
package com.fanzhou.image.loader;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * How an image is loaded and shown (memory and disk caching, decoding, placeholder images,
 * displayer): the universal-image-loader's options, built by {@link Builder} or its other name
 * {@link ImageDisplayOptionsBuilder}.
 */
public class ImageDisplayOptions {

    final DisplayImageOptions options;
    /**
     * Null when decodingOptions was never given a non-null value.
     */
    final BitmapFactory.Options decodingOptions;

    ImageDisplayOptions(DisplayImageOptions options, BitmapFactory.Options decodingOptions) {
        this.options = options;
        this.decodingOptions = decodingOptions;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }

    public static class Builder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        private BitmapFactory.Options decodingOptions;

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder setCacheInMemory(boolean cache) {
            return cacheInMemory(cache);
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            return cacheOnDisk(cache);
        }

        public Builder setCacheOnDisk(boolean cache) {
            return cacheOnDisk(cache);
        }

        public Builder setCacheOnDisc(boolean cache) {
            return cacheOnDisk(cache);
        }

        public Builder decodingOptions(BitmapFactory.Options options) {
            // A null argument is ignored, so an earlier non-null choice stays in both the wrapped
            // builder and this class.
            if (options != null) {
                builder.decodingOptions(options);
                decodingOptions = options;
            }
            return this;
        }

        public Builder setDecodingOptions(BitmapFactory.Options options) {
            return decodingOptions(options);
        }

        /** The image shown while loading; 0 shows none. */
        public Builder setLoadingImage(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public Builder setStubImage(int resId) {
            return setLoadingImage(resId);
        }

        public Builder showImageOnFail(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder setDisplayer(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public ImageDisplayOptions build() {
            // The same decodingOptions object that went into the library builder is kept here for
            // getDecodingOptions.
            return new ImageDisplayOptions(builder.build(), decodingOptions);
        }
    }

    /**
     * Adds nothing, so its chained setters return Builder, not this type.
     */
    public static class ImageDisplayOptionsBuilder extends Builder {
    }
}
