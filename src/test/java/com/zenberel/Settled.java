/*
 * Records how a React Native promise settled, so that tests and Example can check the outcome or
 * print it.
 */
package com.zenberel;

import com.facebook.react.bridge.Promise;

/** Plays JS's side of a promise: keeps how it settled. */
public class Settled implements Promise {
  public boolean resolved;
  public Object value;
  public String code;
  public String message;

  @Override
  public void resolve(Object value) {
    resolved = true;
    this.value = value;
  }

  @Override
  public void reject(String code, String message) {
    this.code = code;
    this.message = message;
  }

  @Override
  public void reject(Throwable throwable) {
    reject(throwable.getClass().getSimpleName(), throwable.getMessage());
  }

  @Override
  public String toString() {
    // A promise that never settled prints as "rejected null: null", since only resolve sets
    // resolved.
    return resolved ? "resolved " + value : "rejected " + code + ": " + message;
  }
}
