package com.lantavo.arms.imageloader.baselibrary;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * Built only through OptionsBuilder, because the constructor is private. There are no setters, so
 * options stay fixed once built. load() passes them to the manager singleton.
 */
public class ImageLoaderOptions {
    private boolean crossFade = false;
    private int width;
    private int height;
    private int resId;
    private String url;
    private ImageTransform transform;
    private boolean animate = true;
    private View view;
    private boolean preload = false;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
    private LoadListener listener;
    private ProgressListener progressListener;
    private boolean centerCrop = false;
    private int blurRadius;
    private int placeholderResId = 0;
    private boolean circleCrop = false;


    public enum DiskCacheStrategy {
        All,
        NONE,
        SOURCE,
        RESULT,
        DEFAULT
    }

    public static final class ImageTransform {
    }

    /**
     * Every field is copied from here, so these defaults win over the outer field initializers.
     * animate ends up false and blurRadius 15, not true and 0.
     */
    public static final class OptionsBuilder {
        private boolean crossFade = false;
        private int resId = -1;
        private int height = -1;
        private int width = -1;
        private ImageTransform transform;
        private boolean animate = false;
        private boolean preload = false;
        private boolean centerCrop = false;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
        private String url;
        private View view;
        private LoadListener listener;
        private int blurRadius = 15;
        private int placeholderResId = 0;
        private boolean circleCrop = false;
        private ProgressListener progressListener;

        /**
         * view and url are required. resId stays -1 (no error image) until setResId replaces it.
         */
        public OptionsBuilder(@NonNull View view, @NonNull String url) {
            this.url = url;
            this.view = view;
            this.resId = -1;
        }

        public OptionsBuilder setResId(@DrawableRes int resId) {
            this.resId = resId;
            return this;
        }

        public OptionsBuilder placeholder(@DrawableRes int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }


    /**
     * Values are copied once, so later calls on the same builder do not change options already
     * built.
     */
    private ImageLoaderOptions(OptionsBuilder builder) {
        this.crossFade = builder.crossFade;
        this.width = builder.width;
        this.resId = builder.resId;
        this.transform = builder.transform;
        this.animate = builder.animate;
        this.preload = builder.preload;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.url = builder.url;
        this.height = builder.height;
        this.view = builder.view;
        this.centerCrop = builder.centerCrop;
        this.listener = builder.listener;
        this.circleCrop = builder.circleCrop;
        this.blurRadius = builder.blurRadius;
        this.placeholderResId = builder.placeholderResId;
        this.progressListener = builder.progressListener;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getWidth() {
        return width;
    }

    public int getResId() {
        return resId;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public ImageTransform getTransform() {
        return transform;
    }

    public LoadListener getListener() {
        return listener;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public View getView() {
        return view;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * Only positive ids count; the default 0 and negative values mean no placeholder.
     */
    public boolean hasPlaceholder() {
        return placeholderResId > 0;
    }

    /**
     * Does nothing if the manager has no current loader, e.g. before ImageLoaderManager.init.
     */
    public void load() {
        ImageLoaderManager.getInstance().load(this);
    }
}
