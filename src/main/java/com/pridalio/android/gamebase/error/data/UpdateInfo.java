/*
 * Reads the update details a launching error carries, so that
 * LaunchingStatusPopup.showRequiredUpdatePopup can show its message and install URL.
 */
package com.pridalio.android.gamebase.error.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Update data a launching error carries under the extra "updateInfo": {"installUrl","message"}.
 */
public final class UpdateInfo extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "updateInfo";

    /**
     * Only fromJson fills these fields, since nothing in this class assigns them, so a key missing
     * from the extra leaves its getter returning null.
     */
    private String installUrl;
    private String message;

    /**
     * Private, so every instance comes from from().
     */
    private UpdateInfo() {
    }

    /**
     * Null when the exception carries no (readable) update data.
     */
    @Nullable
    public static UpdateInfo from(@NonNull GamebaseException exception) {
        try {
            // The extra is read and parsed in one step, so a missing extra and malformed JSON both
            // land in the same catch.
            return fromJson(exception.getExtraString(ERROR_EXTRAS_KEY), UpdateInfo.class);
        } catch (Exception e) {
            // Every exception ends here, not only parse errors, so a caller cannot tell "no update
            // data" from "unreadable update data".
            return null;
        }
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getMessage() {
        return message;
    }
}
