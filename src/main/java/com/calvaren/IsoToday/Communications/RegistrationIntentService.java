/*
 * Requests the current messaging token off the main thread and hands the completed result to a
 * registration task from PushServices, created with the flag false. An exception while starting
 * the request is only logged.
 */
package com.calvaren.IsoToday.Communications;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import app.notify.PushServices;

public class RegistrationIntentService extends IntentService {

    String token = null;

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(PushServices.getInstance().createRegistrationTask(Boolean.FALSE));
        } catch (Exception e) {
            Log.d("RegIntentService", String.valueOf(e.getMessage()));
        }


    }
}
