// Stand-in for React Native, whose bridge and native maps need Android binaries: see README.
package com.facebook.react.bridge;

public class WritableNativeArray extends NativeArray {
  public void pushMap(ReadableMap map) {
    mValues.add(map);
  }
}
