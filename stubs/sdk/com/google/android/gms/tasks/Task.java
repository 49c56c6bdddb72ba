/*
 * Stand-in for com.google.android.gms.tasks.Task of Google Play services (play-services-tasks,
 * an AAR not served here). Only the members this SDK calls. The real class is abstract and is
 * completed later by Play services; the stand-in's task is complete when it is made.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation: a result on success, an exception on failure.
 */
public class Task<TResult> {
    @Nullable
    private final TResult result;
    @Nullable
    private final Exception exception;

    public Task(@Nullable TResult result, @Nullable Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * @throws IllegalStateException wrapping the task's exception when the task failed
     */
    @Nullable
    public TResult getResult() {
        // Play services' Task throws RuntimeExecutionException here instead, so code catching that
        // type will miss this one.
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    /**
     * Runs the listener on the executor; the task is already complete.
     */
    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull Executor executor,
                                               @NonNull final OnCompleteListener<TResult> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
