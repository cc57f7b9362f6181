/*
 * Static helpers for the interception code: warning-level logging, MIME type and text encoding
 * lookup for a request path, and posting a function call into JavaScript on the WebView's thread.
 */
package com.reactnativecommunity.webview;

import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.HashMap;
import java.util.Map;

class Tools {
    static private final String LogTag = "PcWebViewController";
    static private final String DefaultMimeType = "application/octet-stream";
    /**
     * Checked before the platform table, so ".js" always maps to "text/javascript".
     */
    static private final Map<String,String> ExMimeTypes = new HashMap<String,String>() {{
        put("js", "text/javascript");
    }};

    /**
     * Only these three types get an encoding; any other type yields null.
     */
    static private final Map<String,String> EncodingMap = new HashMap<String,String>() {{
        put("application/json", "UTF-8");
        put("text/html", "UTF-8");
        put("text/javascript", "UTF-8");
    }};

    static public void log(String message) {
        FLog.w(LogTag, message);
    }

    static public String getMimeType(String filePath) {
        // Example: "/www/app.JS" gives "JS", lowered to "js", then "text/javascript". A path with
        // no extension matches nothing and falls through to application/octet-stream.
        String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (null != ext) {
            ext = ext.toLowerCase();

            // check extra mime type
            String mime = ExMimeTypes.get(ext);
            if (null != mime) {
                return mime;
            }

            // check standard mime type
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (null != mime) {
                return mime;
            }

        }
        return DefaultMimeType;
    }

    static public String getEncodingFromMime(String mime) {
        return EncodingMap.get(mime);
    }

    static public void jsCall(final WebView webView, final String fn, final WritableMap data) {
        // Posting runs the call on the view's UI thread, so it can be made from the WebView's
        // loading thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                RNCWebViewManager.RNCWebView rncWebView = (RNCWebViewManager.RNCWebView) webView;
                ReactContext ctx = (ReactContext)rncWebView.getContext();
                CatalystInstance instance = ctx.getCatalystInstance();
                WritableNativeArray args = new WritableNativeArray();
                args.pushMap(data);
                // Calls the JavaScript function fn in the module named by messagingModuleName,
                // with data as its single argument.
                instance.callFunction(rncWebView.messagingModuleName, fn, args);
            }
        });
    }
}
