package com.ixvevel.happytrips.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.ixvevel.happytrips.utils.Utils;

/**
 * Tints the spinner of LoginActivity's progress dialog once the dialog is shown and its views
 * exist.
 */
class LoginDialogShowListener implements DialogInterface.OnShowListener {

    LoginDialogShowListener(LoginActivity activity) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ProgressBar progressBar = (ProgressBar) ((ProgressDialog) dialog).findViewById(android.R.id.progress);
        if (progressBar != null) {
            Utils.customizeProgressBar(progressBar);
        }
    }
}
