package com.lantavo.arms.imageloader.baselibrary;

/**
 * Told about one image load; ImageLoaderOptions carries it.
 */
public interface LoadListener {
}
