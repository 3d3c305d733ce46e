package com.obrelix.iiot.scanner.logger;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class LoggerReactNativeModule extends ReactContextBaseJavaModule {
    public LoggerReactNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    
    /* Logs error events just to Crashlytics. */
    @ReactMethod
    public void error(ReadableMap event) {
        // The message is built as "com.obrelix.<category>: <message>". A missing value is
        // formatted as "null".
        try {
            // NOTE: Creates an exception just for Crashlytics, to report an error
            throw new Exception(String.format("com.obrelix.%s: %s", event.getString("category"), event.getString("message")));
        } catch (Exception e) {
            // The exception is only reported and never rethrown, so nothing reaches JavaScript.
            Crashlytics.logException(e);
        }
    }
    
    @Override
    public String getName() {
        // JavaScript looks up this module by exactly this name.
        return "LoggerReactNative";
    }
}
