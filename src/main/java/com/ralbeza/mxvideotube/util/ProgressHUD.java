/*
 * Builds, shows and returns a title-less dialog holding only a ProgressBar; the private
 * constructor leaves show() as the only way to get one.
 */
package com.ralbeza.mxvideotube.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** A spinner dialog shown while a request runs; callers close it with dismiss(). */
public class ProgressHUD extends Dialog {

    private ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, boolean indeterminate, boolean cancelable) {
        ProgressHUD dialog = new ProgressHUD(context);
        // This must come before setContentView, because a window feature cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        dialog.setContentView(progressBar);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
