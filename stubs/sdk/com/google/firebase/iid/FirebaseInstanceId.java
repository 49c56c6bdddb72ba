/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase (firebase-iid, an AAR not
 * served here). Only the members this SDK calls. It makes the app's token itself: the
 * application's package name with an instance id drawn once per process.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * The app instance's identity for Firebase Cloud Messaging.
 */
public class FirebaseInstanceId {
    /**
     * Drawn anew at each process start, so the token changes across restarts, whereas Firebase's
     * instance id is stored and survives them.
     */
    private static final String INSTANCE_ID = UUID.randomUUID().toString().replace("-", "");
    private static FirebaseInstanceId instance;

    @NonNull
    private final String packageName;

    private FirebaseInstanceId(@NonNull String packageName) {
        this.packageName = packageName;
    }

    /**
     * @throws IllegalStateException when there is no application to take the package name from,
     *                               as the real one throws without a default FirebaseApp
     */
    @NonNull
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            Application application = ActivityThread.currentApplication();
            if (application == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            instance = new FirebaseInstanceId(application.getPackageName());
        }
        return instance;
    }

    /**
     * A complete task holding this app instance's token.
     */
    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        final String token = INSTANCE_ID + ":" + packageName;
        InstanceIdResult result = new InstanceIdResult() {
            @NonNull
            @Override
            public String getToken() {
                return token;
            }
        };
        return new Task<>(result, null);
    }
}
