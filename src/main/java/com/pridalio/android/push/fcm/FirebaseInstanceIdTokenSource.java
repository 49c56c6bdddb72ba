/*
 * Fetches the FCM token through FirebaseInstanceId and turns the completed task into a single
 * TokenResult for the callback, which runs on the caller's executor. The public constructor binds
 * the shared default instance, and the package-private one accepts an injected instance.
 */
package com.pridalio.android.push.fcm;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.Executor;

/**
 * {@link FirebaseInstanceId} 인스턴스를 사용하여 FCM 토큰을 받아오는 {@link TokenSource} 구현.
 */
public class FirebaseInstanceIdTokenSource implements TokenSource {
    @NonNull
    private final FirebaseInstanceId instanceId;

    FirebaseInstanceIdTokenSource(@NonNull FirebaseInstanceId instanceId) {
        this.instanceId = instanceId;
    }

    public FirebaseInstanceIdTokenSource() {
        this(FirebaseInstanceId.getInstance());
    }

    @Override
    public void requestToken(@NonNull Executor executor, @NonNull final Callback callback) {
        instanceId.getInstanceId().addOnCompleteListener(executor, new OnCompleteListener<InstanceIdResult>() {

            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // The result is read only when the task succeeded.
                InstanceIdResult result = task.isSuccessful() ? task.getResult() : null;
                // A successful task with a null result still gives a null token, so
                // TokenResult.isSuccessful reports false.
                String token = (task.isSuccessful() && result != null) ? result.getToken() : null;
                // On success getException is null, so a non-null token alone makes the result
                // successful.
                callback.onResult(new TokenResult(token, task.getException()));
            }
        });
    }
}
