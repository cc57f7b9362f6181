/*
 * Passes every activity result from the React Native host to TridentSDK.onActivityResult, so the
 * SDK can finish flows it started in another activity, and ignores new intents.
 */
package com.zenberel;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.linecorp.trident.android.binding.TridentSDK;

class TridentActivityListener implements ActivityEventListener {
  final LineModule module;

  TridentActivityListener(LineModule module) {
    this.module = module;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    TridentSDK.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onNewIntent(Intent intent) {}
}
