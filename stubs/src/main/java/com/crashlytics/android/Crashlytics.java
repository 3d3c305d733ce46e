// Stand-in for Crashlytics, a crash-reporting service that can't be had here: each reported
// exception goes to the Android log under tag "Crashlytics", so a run shows what would be sent.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
