/*
 * Checks that the logger module reports each error as an exception whose message joins a prefixed
 * category and the message, and that an event without a message is still reported.
 */
package com.obrelix.iiot.scanner.logger;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.obrelix.iiot.scanner.ScannerLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerReactNativeModuleTest {
    @Test
    public void errorsReachCrashlyticsAndNeverThrow() {
        // Launching builds the React context from which the logger is then taken.
        ScannerLauncher.launch(false);
        LoggerReactNativeModule logger = ScannerLauncher.reactContext().getNativeModule(LoggerReactNativeModule.class);

        WritableMap event = Arguments.createMap();
        event.putString("category", "rfid");
        event.putString("message", "tag lost");
        logger.error(event);
        WritableMap withoutMessage = Arguments.createMap();
        withoutMessage.putString("category", "rfid");
        logger.error(withoutMessage);

        // The reports are logged under the tag "Crashlytics", so ShadowLog collects them.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        assertEquals(2, reports.size());
        assertEquals("com.obrelix.rfid: tag lost", reports.get(0).throwable.getMessage());
        // A missing key reads as null from the map, and that null shows up as the text null in the
        // report.
        assertEquals("com.obrelix.rfid: null", reports.get(1).throwable.getMessage());
    }
}
