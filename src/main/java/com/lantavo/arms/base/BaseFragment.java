/*
 * Base for fragment screens that ties the lifecycle to abstract hooks. Injection and the presenter
 * are ready in onCreate, before any view exists, and view setup waits for onViewCreated. The view
 * lookups need the inflated view, and the tip helpers need the attached context.
 */
package com.lantavo.arms.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.arms.mvp.IPresenter;
import com.lantavo.arms.mvp.IView;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.arms.utils.ToastUtils;

/**
 * A fragment screen: the presenter is made on onCreate, the view by createView, then bindView and
 * initView run once it exists. Views found with findClickView report clicks to onClick.
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment implements IView, View.OnClickListener {

    /**
     * Set in onAttach and kept afterwards; showTip hands it to the toast, so tips need the
     * fragment to be attached.
     */
    protected Context mContext;
    protected P mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before createPresenter, so whatever the injection hook sets up is in place when the
        // presenter is made.
        setupComponent(AppManager.getInstance().getAppComponent());
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView comes before initView, so initView can rely on what bindView has done.
        bindView();
        initView(savedInstanceState);
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(Bundle savedInstanceState);

    public abstract P createPresenter();

    public void setupComponent(AppComponent appComponent) {
        MvpHelper.inject(this);
    }

    /**
     * getView() is null until onCreateView has returned a view, so call this from onViewCreated or
     * initView onward.
     */
    public View findView(int id) {
        return getView().findViewById(id);
    }

    /**
     * With isListener false the view is only looked up; a null result (id not in the layout) is
     * returned as is and gets no listener.
     */
    public View findClickView(int id, boolean isListener) {
        View view = findView(id);
        if (view != null && isListener) {
            view.setOnClickListener(this);
        }
        return view;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public void showTip(String text) {
        ToastUtils.showToast(mContext, text, false);
    }

    public void showTipRes(int resId) {
        showTip(getString(resId));
    }

    /**
     * Empty by default; subclasses override it to handle the views registered through
     * findClickView.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the fragment's own teardown runs.
        detachPresenter();
        super.onDestroy();
    }
}
