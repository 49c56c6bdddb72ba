/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult of Firebase (firebase-iid, an AAR not
 * served here). Only the members this SDK calls.
 */
package com.google.firebase.iid;

import androidx.annotation.NonNull;

/**
 * The result of {@link FirebaseInstanceId#getInstanceId()}.
 */
public interface InstanceIdResult {
    @NonNull
    String getToken();
}
