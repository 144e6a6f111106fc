package com.lantavo.arms.mvp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.lantavo.arms.manager.AppManager;

/**
 * Holds the view and the model that createModel() makes. The view's screen ends the presenter
 * through detachPresenter(); the subscriptions bound with RxUtils.bindLifecycle end with the screen.
 */
public abstract class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    protected M model;
    protected V view;
    protected Activity activity;
    protected Context context;
    protected Context application;
    protected Gson gson;

    public BasePresenter(V view) {
        this.view = view;
        if (view != null) {
            activity = view.getActivity();
            context = view.getContext();
            MvpHelper.presenters.put(view, this);
        }
        application = AppManager.getInstance().getContext();
        model = createModel();
        if (model instanceof BaseModel) {
            ((BaseModel) model).mApplication = (Application) application;
        }
    }

    public abstract M createModel();

    @Override
    public void onDestroy() {
        if (model != null) {
            model.onDestroy();
        }
    }
}
