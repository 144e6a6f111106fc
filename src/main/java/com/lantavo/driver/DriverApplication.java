/*
 * Application entry point that wires the framework singletons in onCreate, after the platform's
 * own setup in super.onCreate.
 */
package com.lantavo.driver;

import android.app.Application;

import com.lantavo.arms.imageloader.baselibrary.GlideImageLoader;
import com.lantavo.arms.imageloader.baselibrary.ImageLoaderConfig;
import com.lantavo.arms.imageloader.baselibrary.ImageLoaderManager;
import com.lantavo.arms.imageloader.baselibrary.LoaderEnum;
import com.lantavo.arms.manager.AppManager;

/**
 * Starts the framework: AppManager learns of the activities, and image loads go to Glide.
 */
public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // AppConfig.init and ApiRequests later read their context through
        // AppManager.getInstance().getContext().
        AppManager.getInstance().init(this);
        ImageLoaderManager.getInstance().init(this,
                new ImageLoaderConfig.ConfigBuilder(LoaderEnum.GLIDE, new GlideImageLoader()).build());
    }
}
