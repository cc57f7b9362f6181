// Stand-in for React Native, whose bridge and native maps need Android binaries: see README.
package com.facebook.react.bridge;

/** A JS object. A missing key gives null for a string; for a primitive it throws. */
public interface ReadableMap {
  String getString(String name);

  boolean getBoolean(String name);

  int getInt(String name);

  double getDouble(String name);
}
