/*
 * Immutable pair of an integer code and a message, handed to callbacks when the core reports a
 * failure; toString gives, for example, "Error(-7): no auth info" for code -7.
 */
package com.linecorp.trident.android.binding;

/**
 * An error reported by the native core. Inside this package the name hides java.lang.Error.
 */
public class Error {
    private final int m_code;
    private final String m_message;

    public Error(int code, String message) {
        m_code = code;
        m_message = message;
    }

    public int getCode() {
        return m_code;
    }

    public String getMessage() {
        return m_message;
    }

    @Override
    public String toString() {
        return "Error(" + m_code + "): " + m_message;
    }
}
