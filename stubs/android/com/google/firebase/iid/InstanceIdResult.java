/*
 * STAND-IN for Firebase Instance ID (the push service can't be had here): only what the app calls.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
