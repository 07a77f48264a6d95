package com.garrinor.edgeplus.function;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's wait dialog: a spinner with the given message, e.g. "Loading...". show, dismiss,
 * cancel, isShowing, setCancelable and setIndeterminate are ProgressDialog's own.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
