// Stand-in for React Native, whose bridge and native maps need Android binaries: see README.
package com.facebook.react.bridge;

/** The JS side: the host, here the example or a test, answers the calls. */
public interface CatalystInstance {
  void callFunction(String module, String method, NativeArray arguments);
}
