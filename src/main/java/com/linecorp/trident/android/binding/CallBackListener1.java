/*
 * A single-method callback taking one typed argument, usable as a lambda.
 */
package com.linecorp.trident.android.binding;

public interface CallBackListener1<T1> {
    void callback(T1 arg1);
}
