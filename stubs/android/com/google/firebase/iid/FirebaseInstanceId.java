/*
 * STAND-IN for Firebase Instance ID (the push service can't be had here): only what the app calls.
 * The push token is made on the device: a random UUID, kept in the preferences file
 * "firebase_instance_id" so that the same token comes back on later starts.
 */
package com.google.firebase.iid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>() {
            @Override
            public Task<InstanceIdResult> addOnSuccessListener(final Activity activity,
                    final OnSuccessListener<? super InstanceIdResult> listener) {
                // Real Firebase gets the token from its servers and may later replace it. Here a
                // local UUID is read or created at once on the caller's thread, before the
                // listener is posted.
                final String token = token(activity.getApplicationContext());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            listener.onSuccess(new InstanceIdResult() {
                                @Override
                                public String getToken() {
                                    return token;
                                }
                            });
                        }
                    }
                });
                return this;
            }
        };
    }

    static synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
