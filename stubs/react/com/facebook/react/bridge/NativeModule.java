// Stand-in for React Native, whose bridge and native maps need Android binaries: see README.
package com.facebook.react.bridge;

public interface NativeModule {
  /** The name under which JS finds the module. */
  String getName();
}
