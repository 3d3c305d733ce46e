// Stand-in for React Native, the host of the JavaScript app, which can't be had here.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
