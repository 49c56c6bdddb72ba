/*
 * A single callback; extending AuthListener lets it sit in the same listener set as the other auth
 * listeners.
 */
package com.pridalio.android.gamebase.auth.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;

/**
 * Told of every change of the session token: login, and a guest's mapping, with the provider name;
 * logout and withdrawal with the empty token and null codes.
 */
public interface AuthTokenListener extends AuthListener {
    void onAuthTokenChanged(@NonNull AuthToken authToken, @Nullable String lastIdPCode, @Nullable String thirdIdPCode);
}
