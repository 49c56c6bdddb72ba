/*
 * Fetches the FCM token from FirebaseMessaging, calling getToken and Task.addOnCompleteListener
 * through the Reflect helper instead of directly. The completed task is turned into a TokenResult
 * for the callback on the caller's executor. If any reflective step throws, the exception is also
 * wrapped in a TokenResult and posted to that executor, so the callback runs there on both paths.
 */
package com.pridalio.android.push.fcm;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridalio.android.util.Reflect;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

/**
 * {@link FirebaseMessaging} 인스턴스를 사용하여 FCM 토큰을 받아오는 {@link TokenSource} 구현.
 * <br>
 * getToken 과 addOnCompleteListener 는 리플렉션으로 호출합니다.
 */
public class FirebaseMessagingTokenSource implements TokenSource {
    @NonNull
    private final FirebaseMessaging firebaseMessaging;

    FirebaseMessagingTokenSource(@NonNull FirebaseMessaging firebaseMessaging) {
        this.firebaseMessaging = firebaseMessaging;
    }

    public FirebaseMessagingTokenSource() {
        this(FirebaseMessaging.getInstance());
    }

    @Override
    public void requestToken(@NonNull Executor executor, @NonNull final Callback callback) {
        try {
            // The returned token Task is held as a plain Object, because the later call is made
            // reflectively as well.
            Object tokenTask = Reflect.invoke(FirebaseMessaging.class, firebaseMessaging, "getToken");
            // The overload that takes an Executor is looked up so that completion is delivered on
            // the caller's executor, not the task's default thread.
            Method method = Reflect.getMethod(Task.class, "addOnCompleteListener",
                                              Executor.class, OnCompleteListener.class);
            Reflect.invoke(tokenTask, method, executor, new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // The result is read only on success, so a failed task yields a null token
                    // paired with its exception.
                    String token = task.isSuccessful() ? task.getResult() : null;
                    callback.onResult(new TokenResult(token, task.getException()));
                }
            });
        } catch (final Exception e) {
            // The failure is posted to the executor instead of reporting it inline. This keeps the
            // callback thread the same as on the success path.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(new TokenResult(null, e));
                }
            });
        }
    }
}
