/*
 * Shows a banned user's message in a non-cancelable dialog, with an optional button that opens the
 * ban's customer-service page. show stores the caller's onClose in pendingClose, and close hands
 * it out once and clears it. So every path that ends the flow, whether a dismissal, a returned
 * page or a failed launch, can call close without running onClose twice. waitingForCustomerService
 * links openCustomerService, the dismiss listener and onActivityResult: while it is set, only
 * onActivityResult may end the flow. The owner must forward its activity results here.
 */
package com.pridalio.android.gamebase.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.resource.TextUtil;

/**
 * Tells a banned user why the login failed. The caller's onClose runs once, when the user closes
 * the popup, or, when the ban names a customer-service page and the user opens it, once that page
 * returns its activity result.
 */
public final class BanInfoPopup {
    private static final String TAG = "BanInfoPopup";
    /**
     * Request code for the customer-service page; onActivityResult ignores every other code.
     */
    private static final int RC_CUSTOMER_SERVICE = 0x9A47;

    /**
     * Posts show's work to the main thread, where the dialog is built and shown.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both touched on the main thread only.
     */
    @Nullable
    private Runnable pendingClose;
    private boolean waitingForCustomerService;

    /**
     * May be called from any thread; the dialog is built on the main looper.
     */
    public void show(@NonNull final Activity activity, @NonNull final BanInfo banInfo, @NonNull final Runnable onClose) {
        mainHandler.post(() -> {
            // With no window to show in, the caller must still hear the end of the flow.
            if (activity.isFinishing() || activity.isDestroyed()) {
                onClose.run();
                return;
            }

            // Each show replaces pendingClose and clears the wait flag, so only the latest popup's
            // onClose is kept.
            pendingClose = onClose;
            waitingForCustomerService = false;

            // Not cancelable, so back presses and outside taps can't close it; the OK button has
            // no listener of its own and ends the flow through the dismiss listener below.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(getMessage(banInfo))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null);

            final String csUrl = banInfo.getCsUrl();
            // The button is offered only when the ban names a page; an empty csUrl leaves just OK.
            if (!TextUtil.isEmpty(csUrl)) {
                builder.setNeutralButton("Customer Service", (dialogInterface, which) -> openCustomerService(activity, csUrl));
            }

            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(dialogInterface -> {
                // Leaving for the customer-service page also dismisses the dialog; the flow then
                // ends in onActivityResult.
                if (!waitingForCustomerService) {
                    close();
                }
            });
            dialog.show();
        });
    }

    /**
     * Ends the flow when the customer-service page opened from this popup returns. Every other
     * result belongs to some other part (GamebaseAuthManager hands each result to all of them),
     * and with no page of ours open there is nothing to finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CUSTOMER_SERVICE || !waitingForCustomerService) {
            return;
        }

        Logger.d(TAG, "Returned from the customer service page(" + resultCode + ")");
        // Cleared first, so a later result with the same code is ignored.
        waitingForCustomerService = false;
        close();
    }

    private void openCustomerService(@NonNull Activity activity, @NonNull String csUrl) {
        // Set before launching, because the button's click also dismisses the dialog, and the
        // dismiss listener must already see the flag as true.
        waitingForCustomerService = true;
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(csUrl)), RC_CUSTOMER_SERVICE);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "No activity can open " + csUrl);
            waitingForCustomerService = false;
            close();
        }
    }

    private void close() {
        // Taking pendingClose and clearing it before running it means onClose runs at most once
        // per show, even if close is reached again.
        Runnable onClose = pendingClose;
        pendingClose = null;
        if (onClose != null) {
            onClose.run();
        }
    }

    /**
     * The server's message, or the SDK's localized ban message when the ban carries none.
     */
    private static String getMessage(@NonNull BanInfo banInfo) {
        if (!TextUtil.isEmpty(banInfo.getMessage())) {
            return banInfo.getMessage();
        }
        return GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message");
    }
}
