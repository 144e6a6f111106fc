/*
 * Base for activity screens that runs every setup step inside onCreate in a fixed order, so the
 * content view exists before bindView and initView, and injection comes before createPresenter.
 */
package com.lantavo.arms.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.arms.mvp.IPresenter;
import com.lantavo.arms.mvp.IView;
import com.lantavo.arms.mvp.MvpHelper;

/**
 * A screen: sets the layout from getLayoutId, runs the injection hook, creates the presenter,
 * then bindView and initView. The presenter is ended on onDestroy.
 */
public abstract class MvpActivity<P extends IPresenter> extends AppCompatActivity implements IView {

    protected P presenter;
    protected Activity context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is set first so bindView and initView can find its views; getLayoutId
        // receives the saved state, so it may pick a layout from it.
        setContentView(getLayoutId(savedInstanceState));
        setupComponent(AppManager.getInstance().getAppComponent());
        presenter = createPresenter();
        bindView();
        initView(savedInstanceState);
    }

    public abstract int getLayoutId(@Nullable Bundle savedInstanceState);

    public abstract P createPresenter();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public void setupComponent(AppComponent appComponent) {
        MvpHelper.inject(this);
    }

    /**
     * The activity serves as both host and context for the view interface.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        detachPresenter();
        super.onDestroy();
    }
}
