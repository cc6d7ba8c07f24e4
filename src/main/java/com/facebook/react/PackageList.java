/*
 * Every getPackages call returns a new, empty, mutable ArrayList. A caller can append its own
 * packages without changing what a later call returns.
 */
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

/**
 * The autolinked packages, which a React Native build writes from the app's npm dependencies.
 * None of those libraries has native code in this build, so the list starts empty and the manual
 * packages are appended by the caller.
 */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}
