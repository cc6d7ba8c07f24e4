/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** What the renderer does for a new view of this manager. */
    public T createView(ThemedReactContext reactContext) {
        // Only creates the view; React Native's createView also sets the tag and applies the
        // props.
        return createViewInstance(reactContext);
    }

    public void onDropViewInstance(T view) {
    }
}
