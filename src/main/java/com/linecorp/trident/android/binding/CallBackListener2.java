/*
 * A single-method callback taking two typed arguments, usable as a lambda.
 */
package com.linecorp.trident.android.binding;

public interface CallBackListener2<T1, T2> {
    void callback(T1 arg1, T2 arg2);
}
