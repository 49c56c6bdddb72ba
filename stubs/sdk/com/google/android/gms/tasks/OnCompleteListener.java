/*
 * Stand-in for com.google.android.gms.tasks.OnCompleteListener of Google Play services
 * (play-services-tasks, an AAR not served here). Only the members this SDK calls.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/**
 * Called when a {@link Task} completes.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
