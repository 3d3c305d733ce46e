/*
 * Drives the app under Robolectric as the launcher would. launch sets the NFC feature, then
 * creates and resumes MainActivity from the package's launch intent, which builds the React
 * context with its modules. rootView and reactContext read the results back, the view from the
 * content frame and the context from the application's host, so both give values only after a
 * launch. The start test prints what was found.
 */
package com.obrelix.iiot.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/*
 * Starts the app as the home screen would, on a device with NFC, and prints what React Native
 * was handed: `mvn -B test -Dtest=ScannerLauncher`. Plays Android's part only; the tests start
 * the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerLauncher {
    /**
     * The NFC flag goes on the shadow package manager before setup, so modules created during
     * onCreate see it; setup then runs create, start and resume in turn.
     */
    public static ActivityController<MainActivity> launch(boolean nfc) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfc);
        return Robolectric.buildActivity(MainActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup();
    }

    public static ReactRootView rootView(MainActivity activity) {
        // The delegate sets a ReactRootView as the content view, so it is the first child of
        // android.R.id.content.
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static ReactContext reactContext() {
        return ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @Test
    public void start() {
        ReactRootView rootView = rootView(launch(true).get());
        Bundle launchOptions = rootView.getAppProperties();
        System.out.println("main component: " + rootView.getJSModuleName());
        for (String key : launchOptions.keySet()) {
            // Every launch option is read as a string.
            String value = launchOptions.getString(key);
            System.out.println("launch option " + key + ": "
                    + (key.equals("configuration") ? value.length() + " characters" : value));
        }
        for (NativeModule module : reactContext().getCatalystInstance().getNativeModules()) {
            // This cast holds only if every registered module extends ReactContextBaseJavaModule.
            System.out.println("native module " + module.getName() + ", constants "
                    + ((ReactContextBaseJavaModule) module).getConstants());
        }
    }
}
