// Stand-in for React Native, the host of the JavaScript app, which can't be had here.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
