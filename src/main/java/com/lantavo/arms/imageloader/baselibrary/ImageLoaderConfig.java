package com.lantavo.arms.imageloader.baselibrary;

import java.util.HashMap;

public class ImageLoaderConfig {

    private long cacheSize = 0L;

    public HashMap<LoaderEnum, ImageLoader> getLoaders() {
        return loaders;
    }

    /**
     * Static: every build() overwrites it, so the last built config decides the value for all
     * readers.
     */
    public static int maxThreads = -1;

    private HashMap<LoaderEnum, ImageLoader> loaders;

    private ImageLoaderConfig(ConfigBuilder builder) {
        loaders = builder.loaders;
        this.cacheSize = builder.cacheSize;
        this.maxThreads = builder.maxThreads;
    }

    public static class ConfigBuilder {


        private HashMap<LoaderEnum, ImageLoader> loaders;
        /**
         * 40 * 1024 * 1024 = 41,943,040 bytes, computed in int and widened to long.
         */
        private long cacheSize = 40 * 1024 * 1024;//40M
        private int maxThreads = -1;

        /**
         * @param loaderEnumType 图片加载器类型
         * @param imageLoaders   对应的图片加载器
         */
        public ConfigBuilder(LoaderEnum loaderEnumType, ImageLoader imageLoaders) {
            // The built config keeps this same map, not a copy.
            this.loaders = new HashMap<>();
            loaders.put(loaderEnumType, imageLoaders);
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }

        public ConfigBuilder setMaxThreads(int maxThreads) {
            this.maxThreads = maxThreads;
            return this;
        }


        /**
         * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
         */
        public ConfigBuilder setCacheSize(Long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }
    }
}
