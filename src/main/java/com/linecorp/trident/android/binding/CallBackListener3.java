/*
 * A single-method callback taking three typed arguments, usable as a lambda.
 */
package com.linecorp.trident.android.binding;

public interface CallBackListener3<T1, T2, T3> {
    void callback(T1 arg1, T2 arg2, T3 arg3);
}
