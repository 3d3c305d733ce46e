package com.obrelix.iiot.scanner;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends ReactActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crash reporting is started before super.onCreate, so crashes while React starts up are
        // still reported.
        Fabric.with(this, new Crashlytics());
        
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "scanner";
    }
    
    /* Overrides the @NonNull getLaunchOptions method in order to pass
     *   -> configuration,
     *   -> defaultEnvironment and
     *   -> urlScheme
     * as launch options to the React application.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            @NonNull
            protected Bundle getLaunchOptions() {
                // A new bundle is built on every call. The method is @NonNull and never returns
                // null.
                Bundle bundle = new Bundle();
                bundle.putString("defaultEnvironment", Configuration.getDefaultEnvironment());
                // If decryption fails, the RuntimeException escapes from here and launch options
                // are never delivered.
                bundle.putString("configuration", Configuration.getConfiguration());
                // The label must equal "Scanner" exactly, with matching case. Any other label,
                // including a translated one, gets the beta scheme.
                bundle.putString(
                    "urlScheme",
                    // NOTE: Invoke the 'netilion-scanner' URL scheme for the 'Scanner' app
                    // NOTE: Invoke the 'netilion-scanner-beta' URL scheme for any other app label
                    getApplicationInfo().loadLabel(getPackageManager()).toString().equals("Scanner") ? "netilion-scanner" : "netilion-scanner-beta"
                );
                return bundle;
            }
        };
    }
}
