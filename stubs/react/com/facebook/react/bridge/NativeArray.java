// Stand-in for React Native, whose bridge and native maps need Android binaries: see README.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** Arguments on their way to JS. */
public abstract class NativeArray {
  protected final List<Object> mValues = new ArrayList<>();

  public ReadableMap getMap(int index) {
    return (ReadableMap) mValues.get(index);
  }

  @Override
  public String toString() {
    return mValues.toString();
  }
}
