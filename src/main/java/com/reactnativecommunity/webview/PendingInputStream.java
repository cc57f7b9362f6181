/*
 * Acts as an InputStream whose source is not known yet, so reads block until complete or error
 * hands over a real stream or an error message, or until a wait exceeds EXPIRE_TIME. _wake stores
 * the result under the lock and wakes every waiter; _wait returns true only when a stream is
 * present and no error is set. For main-frame requests, a script tag holding the WebView's
 * injectedJSBeforeContentLoaded is served before the real content.
 */
package com.reactnativecommunity.webview;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class PendingInputStream extends InputStream {
    /**
     * Storage types for complete: 0 opens a file-system path and 1 an app asset. 2 has no case in
     * _createInputStream, so it ends as an IOException and then an error.
     */
    static public final int STORAGE_FS = 0;
    static public final int STORAGE_INTERNAL = 1;
    static public final int STORAGE_REMOTE = 2;
    /**
     * Milliseconds per wait, so 90000 is 90 seconds.
     */
    static public final long EXPIRE_TIME = 90000;

    private InputStream _istream = null;
    /**
     * Stays true until the first _wait finishes; after that, reads no longer block.
     */
    private boolean _pending = true;
    private boolean _active = true;
    private String _errorMessage = null;

    private RNCWebViewManager.RNCWebView _webView = null;
    private String _path = null;
    private InputStream _injectStream = null;

    private final Lock _lock = new ReentrantLock();
    private final Condition _condition = _lock.newCondition();

    public PendingInputStream(WebView view, String path, boolean forMainFrame) {
        // Any other WebView type throws ClassCastException here; PcWebViewController catches it
        // and the request is not intercepted.
        this._webView = (RNCWebViewManager.RNCWebView)view;
        this._path = path;

        if (forMainFrame) {
            _createInjectStream();
        }
    }

    public void complete(String path, int type) {
        try {
            // A missing file or an unknown type raises IOException, which becomes an error so the
            // blocked reader still wakes.
            this._wake(this._createInputStream(path, type), null);
        } catch(IOException ex) {
            this.error(ex.getMessage());
        }
    }

    public void error(String message) {
        // A null message, such as that of an IOException without one, is still an error.
        this._wake(null, null != message ? message : "error");
    }

    public int read() throws IOException {
        if (this._wait()) {
            if (null != this._injectStream) {
                // Injected bytes are served first; at their end the stream is closed and dropped,
                // and the same call falls through to the real content.
                int value = this._injectStream.read();
                if (value >= 0) {
                    return value;
                }
                this._injectStream.close();
                this._injectStream = null;
            }
            return this._istream.read();
        } else {
            return -1;
        }
    }

    public int read(byte[] b, int off, int len) throws IOException  {
        if (this._wait()) {
            if (null != this._injectStream) {
                int readBytes = this._injectStream.read(b, off, len);
                if (readBytes >= 0) {
                    return readBytes;
                }
                this._injectStream.close();
                this._injectStream = null;
            }
            return this._istream.read(b, off, len);
        }

        return -1;
    }

    public long skip(long n) throws IOException {
        // Skipping is never supported; every call throws.
        throw new IOException();
    }

    public void close() throws IOException {
        this._active = false;
        if (null != this._injectStream) {
            this._injectStream.close();
        }
        if (null != this._istream) {
            this._istream.close();
        }
        super.close();
    }

    public boolean _wait() throws IOException {
        // Loops until a result arrives or waiting has been ended by a timeout or an exception.
        while(this._pending && null == this._istream && null == this._errorMessage) {
            try {
                this._lock.lock();
                // Checked again under the lock, so an answer given just before the await is not missed.
                if (null == this._istream && null == this._errorMessage
                        && !this._condition.await(EXPIRE_TIME, TimeUnit.MILLISECONDS)) {
                    // await returns false on timeout: with no answer within 90000 ms, waiting
                    // stops and the error becomes "expired" below.
                    this._pending = false;
                }
            } catch(Exception ex) {
                // An interrupt or any other failure while waiting also ends the wait, which is
                // then reported as expired.
                this._pending = false;
            } finally {
                this._lock.unlock();
            }
        }
        // Set on every exit, so later reads check the result without waiting again.
        this._pending = false;

        if (null != this._istream && null == this._errorMessage) {
            return true;
        } else {
            this._active = false;
            if (null == this._errorMessage) {
                this._errorMessage = "expired";
            }
            return false;
        }
    }

    /**
     * The stream and the message are replaced together under the lock; signalAll wakes every
     * reader blocked in await.
     */
    public void _wake(InputStream istream, String message) {
        this._lock.lock();
        this._istream = istream;
        this._errorMessage = message;
        this._condition.signalAll();
        this._lock.unlock();
    }

    private InputStream _createInputStream(String path, int type) throws IOException {
        switch (type) {
            case STORAGE_FS:
                return new FileInputStream(path);
            case STORAGE_INTERNAL:
                Context ctx = this._webView.getContext();
                AssetManager assets = ctx.getAssets();
                // Asset names are relative, so "/www/index.html" opens "www/index.html".
                return assets.open(path.substring(1)); // skip leading '/'
            default:
                throw new IOException();
        }
    }

    private void _createInjectStream() {
        String jsCode = this._webView.injectedJSBeforeContentLoaded;
        if (null == jsCode) {
            return;
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        final String html = "<script type='text/javascript'>" + jsCode + "</script>\n";
        this._injectStream = new ByteArrayInputStream(html.getBytes());
    }
}
