/*
 * Hooks that BaseDialog.onCreate calls in order: the layout id first, then view setup.
 */
package com.lantavo.driver.dialog.base;

import android.os.Bundle;

public interface DialogContract {
    int getLayoutId(Bundle savedInstanceState);

    void initViews(Bundle savedInstanceState);
}
