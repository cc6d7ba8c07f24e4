/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** Emitted events are kept by ReactContext (see ReactContext.emittedEvents). */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
