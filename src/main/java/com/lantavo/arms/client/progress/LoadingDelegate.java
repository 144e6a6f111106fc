package com.lantavo.arms.client.progress;

import android.app.Dialog;

/**
 * What shows the loading dialog of a server call (LoadingDialog, the screens' getLoader()).
 */
public interface LoadingDelegate {

    Dialog getDialog();

    default Dialog buildDialog() {
        return getDialog();
    }
}
