// Stand-in for Google Play services' Tasks: the real library needs Google Play services, which this host does not have.
package com.google.android.gms.tasks;

/** Factory of completed tasks. */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Completed<>(result, null);
    }

    private static final class Completed<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        Completed(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                throw new IllegalStateException(exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            // The listener runs at once on the calling thread, before this method returns, unlike
            // Google Play services' Task, which posts it to the main thread.
            listener.onComplete(this);
            return this;
        }
    }
}
