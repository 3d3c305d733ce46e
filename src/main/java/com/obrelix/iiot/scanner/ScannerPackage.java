/*
 * Builds the logger and RFID modules on the React context it is handed, giving a fresh pair for
 * each context.
 */
package com.obrelix.iiot.scanner;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.obrelix.iiot.scanner.logger.LoggerReactNativeModule;
import com.obrelix.iiot.scanner.rfid.RfidTagReactNativeModule;

import java.util.Arrays;
import java.util.List;

/* Registers the app's native modules with React Native, so JavaScript can reach them. */
public class ScannerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The modules are registered in this order, and a lookup by class returns the first match;
        // both modules share the one context.
        return Arrays.<NativeModule>asList(
            new LoggerReactNativeModule(reactContext),
            new RfidTagReactNativeModule(reactContext)
        );
    }
}
