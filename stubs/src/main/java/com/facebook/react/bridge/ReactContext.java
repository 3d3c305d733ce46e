// Stand-in for React Native, the host of the JavaScript app, which can't be had here. It holds
// the native modules and hands the host's lifecycle and new intents to their listeners. Events
// sent to JavaScript are kept in order instead, where a test can read what JavaScript received.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> mLifecycleEventListeners = new ArrayList<>();
    private final List<ActivityEventListener> mActivityEventListeners = new ArrayList<>();
    private final List<Pair<String, Object>> mEmittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mDeviceEventEmitter =
            (eventName, data) -> mEmittedEvents.add(Pair.create(eventName, data));
    private CatalystInstance mCatalystInstance;
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mDeviceEventEmitter);
    }

    /* The events emitted to JavaScript, each its name and data, oldest first. */
    public List<Pair<String, Object>> getEmittedEvents() {
        return mEmittedEvents;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = activity;
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }
}
