/*
 * Shows the launching notice through LaunchingStatusPopup.showDialog, so the notice and the status
 * dialogs share one main-looper dialog builder. A URL in the notice adds an Open button. The
 * optional close listener runs once the user taps a button.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * Shows the launching notice (title, message, optional URL) as a dialog on the main looper.
 */
public final class LaunchingNoticePopup {
    private static final String TAG = "LaunchingNoticePopup";

    public interface OnCloseListener {
        void onClose();
    }

    public void show(@NonNull Activity activity, @NonNull LaunchingInfo.NoticeInfo noticeInfo, @Nullable OnCloseListener listener) {
        // Wrapped because showDialog needs a non-null Runnable while this listener may be null.
        // The title, message and URL pass through as they are.
        LaunchingStatusPopup.showDialog(activity, noticeInfo.getTitle(), noticeInfo.getMessage(), noticeInfo.getUrl(), () -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    /**
     * The dialog starts no activity for a result, so no result is its; logged only.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.v(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ") not for the notice dialog");
    }
}
