package com.lantavo.driver.navigation;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a message of the login and organisation screens, the way those screens show the server's
 * replies.
 */
public class SnackbarMessage {

    public SnackbarMessage(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }
}
