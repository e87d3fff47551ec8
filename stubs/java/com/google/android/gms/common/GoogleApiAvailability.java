// Stand-in for Google Play services' GoogleApiAvailability: the real library needs Google Play services, which this host does not have.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/** The stand-in host counts as having Play services, so availability is SUCCESS. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No dialog is needed for SUCCESS; for an error code it is a plain message dialog. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("Google Play services unavailable (" + errorCode + ")");
        return dialog;
    }

    /** Shows the error dialog for an error code; false when there is nothing to show. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        Dialog dialog = getErrorDialog(activity, errorCode, requestCode);
        if (dialog == null) {
            return false;
        }
        dialog.show();
        return true;
    }
}
