/*
 * Stand-in for play-services-tasks' Task, as far as this app uses it: an already completed result whose listeners
 * run on the main thread.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
