/*
 * Keeps at most one spinner in its dialog field: show creates a spinner only when none is showing,
 * and dismiss closes it and clears the field.
 */
package com.pridalio.android.gamebase.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * A modal spinner shown while an auth call waits for the server. Both calls may come from any
 * thread: they are posted in order to the main looper, so a dismiss that follows a show always
 * runs after it, and a dismiss with nothing shown does nothing.
 */
public final class ProgressController {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Touched on the main thread only.
     */
    private Dialog dialog;

    public void show(@NonNull final Activity activity) {
        mainHandler.post(() -> {
            // A second show while a spinner is up is ignored, so any number of shows needs just
            // one dismiss.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            // A finishing activity has no window left to attach the dialog to.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // A bare ProgressBar on a transparent window background; the user can't cancel it, so
            // only dismiss removes it.
            Dialog progressDialog = new Dialog(activity);
            progressDialog.setContentView(new ProgressBar(activity));
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();
            dialog = progressDialog;
        });
    }

    public void dismiss() {
        mainHandler.post(() -> {
            if (dialog == null) {
                return;
            }
            // The activity may be gone by now; dismissing a dialog of a destroyed window throws.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // Window already detached: nothing left to dismiss.
            }
            // Cleared even when dismissing threw, so the next show starts afresh.
            dialog = null;
        });
    }
}
