package com.linecorp.trident.android.binding;

/**
 * Auth info that the app hands to the native core through GenericAuthInfoHandler.
 */
public class GenericAuthInfo {
}
