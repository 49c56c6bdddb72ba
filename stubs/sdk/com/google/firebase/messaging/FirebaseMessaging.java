/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase (firebase-messaging,
 * an AAR not served here). Only the members this SDK calls. The token is the one the
 * FirebaseInstanceId stand-in makes for the app.
 */
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Entry point of Firebase Cloud Messaging.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    @NonNull
    private final FirebaseInstanceId instanceId;

    private FirebaseMessaging(@NonNull FirebaseInstanceId instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * @throws IllegalStateException when there is no application, as the real one throws without
     *                               a default FirebaseApp
     */
    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseInstanceId.getInstance());
        }
        return instance;
    }

    /**
     * A complete task holding the app's FCM token.
     */
    @NonNull
    public Task<String> getToken() {
        // Never fails here, whereas Firebase's token task can fail, for instance without network.
        return new Task<>(instanceId.getInstanceId().getResult().getToken(), null);
    }
}
