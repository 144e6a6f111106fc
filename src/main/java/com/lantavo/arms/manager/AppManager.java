package com.lantavo.arms.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lantavo.arms.di.component.AppComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the application and its live activities, through the lifecycle callbacks that init
 * registers when the program starts.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activityList = new ArrayList<>();
    private final AppComponent appComponent = new AppComponent();
    private Application application;
    private Activity currentActivity;

    public static AppManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        activityList.clear();
        currentActivity = null;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Context getContext() {
        return application;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The activity in the foreground, or null while none is resumed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The most recently created activity that is still alive, or null.
     */
    public Activity getTopActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * Finishes every live activity that is not of the given class and forgets it at once.
     */
    public void finishAllExcept(Class<? extends Activity> activityClass) {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity.getClass() != activityClass) {
                activityList.remove(activity);
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
