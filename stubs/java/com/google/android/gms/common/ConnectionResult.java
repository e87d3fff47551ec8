// Stand-in for Google Play services' ConnectionResult: the real library needs Google Play services, which this host does not have.
package com.google.android.gms.common;

/** Play services status codes. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
