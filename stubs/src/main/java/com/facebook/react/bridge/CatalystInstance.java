// Stand-in for React Native, the host of the JavaScript app, which can't be had here: it holds
// the registered native modules.
package com.facebook.react.bridge;

import java.util.Collection;

public class CatalystInstance {
    private final Collection<NativeModule> mNativeModules;

    public CatalystInstance(Collection<NativeModule> nativeModules) {
        mNativeModules = nativeModules;
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule nativeModule : mNativeModules) {
            if (nativeModuleInterface.isInstance(nativeModule)) {
                return nativeModuleInterface.cast(nativeModule);
            }
        }
        return null;
    }
}
