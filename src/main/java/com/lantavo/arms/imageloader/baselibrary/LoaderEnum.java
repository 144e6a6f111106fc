package com.lantavo.arms.imageloader.baselibrary;

/**
 * The kinds of ImageLoader a config can register.
 */
public enum LoaderEnum {
    GLIDE
}
