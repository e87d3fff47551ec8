// Stand-in for Firebase Installations' FirebaseInstallations: the real library needs Google Play services and Google's servers, which this host does not have.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Hands out an installation id made on first use. */
public class FirebaseInstallations {
    private static FirebaseInstallations instance;

    private String id;

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    public synchronized Task<String> getId() {
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        }
        return Tasks.forResult(id);
    }
}
