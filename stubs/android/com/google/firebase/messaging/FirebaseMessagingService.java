/*
 * STAND-IN for Firebase Cloud Messaging (the push service can't be had here): the service the app
 * extends to receive pushes. Nothing pushes here; a test delivers a message with deliver(...).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Hands a message to the service as a push would (on the caller's thread). */
    public static void deliver(FirebaseMessagingService service, RemoteMessage message) {
        // deliver has no counterpart in the Firebase class, which receives its messages only from
        // the push service.
        service.onMessageReceived(message);
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
