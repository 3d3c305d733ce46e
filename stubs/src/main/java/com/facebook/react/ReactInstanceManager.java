// Stand-in for React Native, the host of the JavaScript app, which can't be had here. It has no
// JavaScript engine: the React context holds the packages' native modules, and the host's
// lifecycle and new intents are handed to it.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private ReactContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    /* Builds the React context at once, here on the calling thread. */
    public void createReactContextInBackground() {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        List<NativeModule> nativeModules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
        }
        reactContext.initializeWithInstance(new CatalystInstance(nativeModules));
        mCurrentReactContext = reactContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity) {
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        mCurrentReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        mCurrentReactContext.onHostDestroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentReactContext.onNewIntent(activity, intent);
    }
}
