// Stand-in for React Native, whose bridge and native maps need Android binaries: see README.
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }
}
