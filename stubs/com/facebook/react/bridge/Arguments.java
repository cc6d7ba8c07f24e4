/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableMap makeNativeMap(Map<String, Object> map) {
        // Gives a JavaOnlyMap, not a WritableNativeMap as React Native does.
        return JavaOnlyMap.from(map);
    }

    public static WritableArray fromList(List<?> list) {
        // Gives a JavaOnlyArray, not a WritableNativeArray as React Native does.
        return JavaOnlyArray.from(list);
    }
}
