/*
 * Launches the app through ScannerLauncher with NFC present and checks the main component name and
 * the launch options, including how the app label picks the URL scheme.
 */
package com.obrelix.iiot.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsScannerWithReleaseLaunchOptions() {
        ReactRootView rootView = ScannerLauncher.rootView(ScannerLauncher.launch(true).get());
        Bundle launchOptions = rootView.getAppProperties();

        assertEquals("scanner", rootView.getJSModuleName());
        assertEquals("PRODUCTION", launchOptions.getString("defaultEnvironment"));
        assertEquals("netilion-scanner", launchOptions.getString("urlScheme"));
        // Only that a configuration is present is checked, not what it holds.
        assertFalse(launchOptions.getString("configuration").isEmpty());
    }

    @Test
    public void anotherLabelGetsBetaScheme() {
        // The label is set before launching, because the options are read when the activity is
        // created and the root view is started.
        RuntimeEnvironment.getApplication().getApplicationInfo().nonLocalizedLabel = "Scanner Beta";

        ReactRootView rootView = ScannerLauncher.rootView(ScannerLauncher.launch(true).get());

        assertEquals("netilion-scanner-beta", rootView.getAppProperties().getString("urlScheme"));
    }
}
