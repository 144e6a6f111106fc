package com.lantavo.arms.image;

import android.view.View;

import com.lantavo.arms.imageloader.baselibrary.ImageLoaderOptions;

/**
 * Entry to image loading: ImageLoader.load(view, url).placeholder(res).build().load().
 */
public class ImageLoader {

    /**
     * Starts an image load by handing the view and url to an OptionsBuilder, which the caller
     * configures and builds.
     */
    public static ImageLoaderOptions.OptionsBuilder load(View view, String url) {
        return new ImageLoaderOptions.OptionsBuilder(view, url);
    }
}
