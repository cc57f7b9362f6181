// Stand-in for React Native, whose bridge and native maps need Android binaries: see README.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArraySet;

/** The app's context as React Native sees it: the current activity, JS, and activity results. */
public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners =
      new CopyOnWriteArraySet<>();
  private Activity mCurrentActivity;
  private CatalystInstance mCatalystInstance;

  public ReactContext(Context base) {
    super(base);
  }

  /**
   * React Native's initializeWithInstance throws on a null instance or on a second call; this stub
   * accepts either and keeps the last one.
   */
  public void initializeWithInstance(CatalystInstance catalystInstance) {
    mCatalystInstance = catalystInstance;
  }

  public CatalystInstance getCatalystInstance() {
    return mCatalystInstance;
  }

  /** The host calls this when an activity comes to the front; it becomes the current one. */
  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  /** The host hands each activity result to every listener. */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }
}
