/*
 * Builds the blocking launching dialogs (service unavailable, update required) on the main looper.
 * The shared showDialog is also used by LaunchingNoticePopup. Each dialog calls onClose when the
 * user taps a button, or at once when it cannot be shown, so callers can always continue their
 * flow from onClose.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.resource.TextUtil;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * Tells the user that the game cannot be played now (status not playable), or that an update is
 * required. Plain dialogs on the main looper; the listener runs when the dialog closes.
 */
public final class LaunchingStatusPopup {
    private static final String TAG = "LaunchingStatusPopup";

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Only logged by showRequiredUpdatePopup, so the type does not change the dialog.
     */
    public enum RequiredUpdatePopupType {
        UNREGISTERED_CLIENT_VERSION
    }

    /**
     * A playable status (or none) shows nothing and closes at once.
     */
    public void show(@NonNull Activity activity, @NonNull LaunchingInfo info, @NonNull OnCloseListener listener) {
        LaunchingStatus status = info.getStatus();
        // A null status counts as playable, so an answer without a status never blocks. The
        // listener runs synchronously here, before any dialog could post.
        if (status == null || GamebaseCore.isPlayable(status.getCode())) {
            listener.onClose();
            return;
        }
        // No URL is given, so this dialog has only OK.
        showDialog(activity, "Service unavailable", status.getMessage(), null, listener::onClose);
    }

    public void showRequiredUpdatePopup(@NonNull Activity activity, @NonNull UpdateInfo updateInfo, @NonNull RequiredUpdatePopupType type, @NonNull OnCloseListener listener) {
        Logger.d(TAG, "showRequiredUpdatePopup(" + type + ")");
        // A non-empty install URL adds the Open button, which lets the user view it and then
        // closes.
        showDialog(activity, "Update required", updateInfo.getMessage(), updateInfo.getInstallUrl(), listener::onClose);
    }

    /**
     * The dialogs start no activity for a result, so no result is theirs; logged only.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.v(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ") not for the launching dialogs");
    }

    /**
     * A dialog with an OK button, plus an "Open" button when there is a URL to view. A finishing
     * activity, or one the dialog cannot attach to, closes at once.
     */
    static void showDialog(@NonNull Activity activity, String title, String message, @Nullable String url, @NonNull Runnable onClose) {
        // Posting to the main looper lets this be called from any thread. Because the work runs
        // later, failures surface inside the runnable, not to the caller.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // A finishing activity cannot host a dialog, so closing at once keeps the caller's
                // flow moving.
                if (activity.isFinishing()) {
                    onClose.run();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> onClose.run());
                // Without a URL, only OK shows.
                if (!TextUtil.isEmpty(url)) {
                    builder.setNeutralButton("Open", (dialog, which) -> {
                        // Opens the URL in whatever app handles ACTION_VIEW, then closes just as
                        // OK would.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        onClose.run();
                    });
                }
                builder.show();
            } catch (Exception e) {
                Logger.w(TAG, "Dialog not shown: " + e.getMessage());
                onClose.run();
            }
        });
    }
}
