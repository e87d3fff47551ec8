// Stand-in for Google Play services' Task: the real library needs Google Play services, which this host does not have.
package com.google.android.gms.tasks;

/** The result of an asynchronous call. The stand-in's tasks are complete when handed out. */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    /** Calls the listener once the task is complete (at once for the stand-in's tasks). */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
