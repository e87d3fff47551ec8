// Stand-in for Google Play services' OnCompleteListener: the real library needs Google Play services, which this host does not have.
package com.google.android.gms.tasks;

/** Called when a Task completes, successfully or not. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
