/*
 * STAND-IN for Google Play services' Task API (not available here): only what the app calls.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
