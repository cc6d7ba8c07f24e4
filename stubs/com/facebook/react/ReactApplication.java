/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();

    /** The host of the running React instance; by default the one the ReactNativeHost made. */
    default ReactHost getReactHost() {
        return getReactNativeHost().getReactHost();
    }
}
