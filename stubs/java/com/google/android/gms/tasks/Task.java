/*
 * Stand-in for play-services-tasks' Task, as far as this app uses it: an already completed result whose listeners
 * run on the main thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        // The real Task throws RuntimeExecutionException here; this stub wraps the failure in a
        // plain RuntimeException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (exception == null) main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    /** The listener is dropped if the activity is finishing when the result is delivered. */
    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(new OnSuccessListener<TResult>() {
            @Override
            public void onSuccess(TResult r) {
                // The real Task removes activity-scoped listeners when the activity stops; this
                // stub only checks isFinishing when the result is delivered.
                if (!activity.isFinishing()) listener.onSuccess(r);
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        return addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!activity.isFinishing()) listener.onFailure(e);
            }
        });
    }
}
