// Stand-in for React Native, whose bridge and native maps need Android binaries: see README.
package com.facebook.common.logging;

import android.util.Log;

public class FLog {
  public static void w(String tag, String msg) {
    Log.w(tag, msg);
  }
}
