/*
 * Base for app dialogs. The constructors apply a theme and keep the context; the theme is the
 * MyDialog style unless one is passed. onCreate then takes the layout and view setup from the
 * DialogContract methods that a subclass implements.
 */
package com.lantavo.driver.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lantavo.driver.R;

public abstract class BaseDialog extends Dialog implements DialogContract {
    protected Context context;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(savedInstanceState));
        // Views are set up only after setContentView, so lookups inside initViews find the
        // inflated layout.
        initViews(savedInstanceState);
    }
}
