/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
