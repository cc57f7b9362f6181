// Stand-in for react-native-webview, a JS package whose native side is not served: see README.
package com.reactnativecommunity.webview;

import android.webkit.WebView;

import com.facebook.react.bridge.ReactContext;

public class RNCWebViewManager {
  /** The WebView that the JS component shows; its context is the app's ReactContext. */
  public static class RNCWebView extends WebView {
    public String injectedJSBeforeContentLoaded;
    public String messagingModuleName;

    public RNCWebView(ReactContext reactContext) {
      super(reactContext);
    }
  }
}
