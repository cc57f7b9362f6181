/*
 * Intercepts WebView requests for the host "localhost" and answers each with a 200 response whose
 * body stream blocks until JavaScript supplies the content. shouldInterceptRequest registers a
 * PendingInputStream under a fresh id and sends an onIntercept event with that id and path to
 * JavaScript. interceptComplete or interceptError later resolves that stream and unregisters it.
 * The map is concurrent because intercepts add entries on the WebView's loading thread while the
 * completion calls remove them.
 */
package com.reactnativecommunity.webview;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PcWebViewController {
    /**
     * Entries are removed only by interceptComplete or interceptError, so an id that is never
     * answered stays here.
     */
    private ConcurrentHashMap<Integer, PendingInputStream> _tasks = new ConcurrentHashMap<>();
    /**
     * incrementAndGet makes the first id 1.
     */
    private AtomicInteger _nextTaskId = new AtomicInteger(0);

    static final String INTERCEPT_DOMAIN = "localhost";
    /**
     * One shared header map is handed to every intercepted response.
     */
    static final Map<String, String> _responseHeaders = new HashMap<String, String>() {{
        put("Cache-Control", "no-cache");
    }};

    public boolean isInterceptable(Uri uri) {
        // For a URL with no host, getHost returns null and equals throws; shouldInterceptRequest
        // catches that and lets the WebView load the URL itself.
        final String host = uri.getHost();
        return host.equals(INTERCEPT_DOMAIN);
    }

    public void interceptComplete(int id, String path, int type) {
        // Unknown or already-finished ids are ignored, so a second answer for the same id does
        // nothing.
        PendingInputStream istream = _tasks.get(id);
        if (null != istream) {
            istream.complete(path, type);
            _tasks.remove(id);
        }
    }

    public void interceptError(int id, String error) {
        PendingInputStream istream = _tasks.get(id);
        Tools.log("interceptError: ID=" + id + " ERROR=" + error + " FOUND=" + (null != istream));
        if (null != istream) {
            istream.error(error);
            _tasks.remove(id);
        }
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            Uri uri = request.getUrl();
            if (!this.isInterceptable(uri)) {
                return null;
            }
            final String path = uri.getPath();
            String mimeType = Tools.getMimeType(path);
            String encoding = Tools.getEncodingFromMime(mimeType);
            PendingInputStream istream = new PendingInputStream(view, path, request.isForMainFrame());
            int id = this._nextTaskId.incrementAndGet();
            // Registered before the event is sent, so even a very quick reply finds the stream.
            this._tasks.put(id, istream);

            // The status is always 200 "OK", even if the content later fails; a failure only shows
            // up as an empty or cut-short body.
            WebResourceResponse response = new WebResourceResponse(mimeType, encoding, 200, "OK", _responseHeaders, istream);
            // Returns without waiting; the WebView blocks in the stream's reads until JavaScript
            // answers or the stream expires.
            _notifyIntercept(view, id, path);
            return response;
        } catch (Exception ex) {
            Tools.log("shouldInterceptRequest: ERROR=" + ex.getMessage());
            return null;
        }
    }

    private void _notifyIntercept(WebView view, int id, String path) {
        WritableMap event = Arguments.createMap();
        event.putInt("id", id);
        event.putString("path", path);
        Tools.jsCall(view, "onIntercept", event);
    }
}
