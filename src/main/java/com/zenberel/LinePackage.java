/*
 * Tells React Native which native modules this package provides: one LineModule built on the given
 * application context, returned in an immutable single-element list.
 */
package com.zenberel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers the Line module with React Native.
 */
public class LinePackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.singletonList(new LineModule(reactContext));
  }
}
