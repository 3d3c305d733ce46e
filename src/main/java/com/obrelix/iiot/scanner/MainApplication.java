/*
 * Gives React Native a host whose package list holds only ScannerPackage, so its modules make up
 * the whole native side that JavaScript sees.
 */
package com.obrelix.iiot.scanner;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * The host is kept in a field, so every caller shares one host and the one instance manager it
     * builds on first request.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new ScannerPackage());
        }
    };
    
    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
