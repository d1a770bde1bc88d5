/*
 * Logs a fixed line for each incoming message and passes a new token only to the superclass,
 * storing nothing.
 */
package play.vimoo.music;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("FCM Message Received", "You Have FCM Message");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
