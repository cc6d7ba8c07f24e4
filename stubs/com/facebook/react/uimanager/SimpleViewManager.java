/* Stand-in for React Native (com.facebook.react:react-android is not served): only the members this app calls. No JavaScript runs. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
