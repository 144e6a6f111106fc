package com.lantavo.arms.imageloader.baselibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * The ImageLoader over Glide that the program registers at start. The placeholder shows while
 * loading; resId, when set, shows if the load fails.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void init(Context context, ImageLoaderConfig loaderConfig) {
    }

    @Override
    public void load(@NonNull ImageLoaderOptions options) {
        if (!(options.getView() instanceof ImageView)) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(options.getView()).load(options.getUrl());
        if (options.hasPlaceholder()) {
            request = request.placeholder(options.getPlaceholderResId());
        }
        if (options.getResId() > 0) {
            request = request.error(options.getResId());
        }
        request.into((ImageView) options.getView());
    }
}
