package com.lantavo.arms.imageloader.baselibrary;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ImageLoaderManager {

    private static final ImageLoaderManager instance = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return instance;
    }


    private HashMap<LoaderEnum, ImageLoader> loaders;

    private ImageLoader getLoader(LoaderEnum loader) {
        return loaders.get(loader);
    }

    private ImageLoaderManager() {
        loaders = new HashMap<>();
    }

    private LoaderEnum currentLoader = null;

    /**
     * The manager adopts the config's map itself. currentLoader is only set while null, so it
     * becomes the first key iterated, an order HashMap does not fix. A later init keeps the
     * earlier choice.
     */
    public void init(Context context, ImageLoaderConfig config) {
        this.loaders = config.getLoaders();

        for (Map.Entry<LoaderEnum, ImageLoader> entry : loaders.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().init(context, config);
            }
            if (currentLoader == null) {
                currentLoader = entry.getKey();
            }
        }
    }

    /**
     * @param options       用户配置好的规范图片参数
     *                      resId 表示为默认图片
     *                      url 表示为下载路径
     *                      view 表示为图片框
     */
    public void load(@NonNull ImageLoaderOptions options) {
        // Null before init, or when the current key maps to a null loader; the request is then
        // dropped silently.
        if (getLoader(currentLoader) == null) {
            return;
        }

        getLoader(currentLoader).load(options);
    }
}
