/*
 * STAND-IN for Google Play services' Task API (not available here): only what the app calls.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The real Task also has getResult, isComplete and other listener methods.
 */
public abstract class Task<TResult> {
    /** The listener is called on the main thread once the result is there, unless the activity has finished. */
    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);
}
