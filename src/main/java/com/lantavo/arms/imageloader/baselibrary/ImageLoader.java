package com.lantavo.arms.imageloader.baselibrary;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The manager calls init on each registered loader, then routes load calls.
 */
public interface ImageLoader {

    void init(Context context, ImageLoaderConfig loaderConfig);
    void load(@NonNull ImageLoaderOptions options);
}
