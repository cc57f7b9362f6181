package com.linecorp.trident.android.binding;

/**
 * Implemented by the optional service modules that ServiceManager.getService resolves.
 */
public interface IService {
}
