/*
 * Formats an HTTP response's headers as CRLF-terminated text lines; it is used only statically,
 * and the private constructor prevents instances.
 */
package com.linecorp.trident.interop.network;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class HttpURLConnectionUtils {
    private HttpURLConnectionUtils() {
    }

    /**
     * One "Name: value" line per header value. The status line, which has no name, is left out.
     * Gives an empty string when there are no headers.
     */
    public static String getResponseHeaders(HttpURLConnection connection) {
        StringBuilder headers = new StringBuilder();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // getHeaderFields stores the status line under a null key, and printing it would give
            // a line with no name.
            if (field.getKey() == null) {
                continue;
            }
            // A header with two values yields two lines, for example "Set-Cookie:
            // a=1\r\nSet-Cookie: b=2\r\n".
            for (String value : field.getValue()) {
                headers.append(field.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        return headers.toString();
    }
}
