package com.lantavo.arms.mvp;

import android.app.Dialog;
import android.content.Intent;

import com.lantavo.arms.client.progress.LoadingDelegate;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the IView hooks do by default, for screens that override a hook and still want it.
 */
public class MvpHelper {

    static final Map<IView, IPresenter> presenters = new WeakHashMap<>();

    /**
     * Nothing is injected: there is no dependency graph, presenters come from createPresenter().
     */
    public static void inject(IView view) {
    }

    /**
     * Nothing to bind: screens look their views up in initView.
     */
    public static void bind(IView view) {
    }

    public static void launchActivity(IView view, Intent intent) {
        view.getActivity().startActivity(intent);
    }

    public static void showLoading(IView view) {
        Dialog dialog = dialogOf(view);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideLoading(IView view) {
        Dialog dialog = dialogOf(view);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void finishView(IView view) {
        view.getActivity().finish();
    }

    /**
     * Ends the presenter made for this view, once.
     */
    public static void detach(IView view) {
        IPresenter presenter = presenters.remove(view);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private static Dialog dialogOf(IView view) {
        LoadingDelegate loader = view.getLoader();
        return loader == null ? null : loader.getDialog();
    }
}
