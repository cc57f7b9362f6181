package com.reactnativecommunity.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PcWebViewControllerTest {
    /**
     * Set as the view's before-content script; a main-frame page gets it inside a script tag ahead
     * of its content.
     */
    public static final String INJECTED = "window.injected = true;";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A single controller for each test; its request ids start at 1, and the JS answers refer back
     * to them.
     */
    private final PcWebViewController controller = new PcWebViewController();
    private final List<String> told = new ArrayList<>();
    private RNCWebViewManager.RNCWebView webView;
    private String page;

    /** The WebView as react-native-webview shows it, on an activity's window, with JS behind it. */
    public static RNCWebViewManager.RNCWebView webView(CatalystInstance js) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactContext context = new ReactContext(activity);
        // js receives every call made into JavaScript, which is how the controller's onIntercept
        // events are seen and answered.
        context.initializeWithInstance(js);
        RNCWebViewManager.RNCWebView webView = new RNCWebViewManager.RNCWebView(context);
        webView.injectedJSBeforeContentLoaded = INJECTED;
        // The controller takes the injected script and the messaging module name from the view, as
        // the expected body and recorded events show.
        webView.messagingModuleName = "WebViewMessagingModule";
        activity.setContentView(webView);
        return webView;
    }

    public static WebResourceRequest request(String url, boolean forMainFrame) {
        // Every request built here is a plain GET with no headers, redirect or gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return forMainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Lets the posted JS calls run, as the UI thread would, then reads the whole body. */
    public static String body(WebResourceResponse response) throws IOException {
        // Idling runs the posted event to JS, whose answer completes the stream; without it, the
        // read below would wait for an answer that never comes.
        shadowOf(Looper.getMainLooper()).idle();
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** JS answers index.html with a file, an asset path with a missing asset, anything else with an error. */
    @Before
    public void setUp() throws IOException {
        File file = folder.newFile("index.html");
        // This temporary file is what STORAGE_FS answers point at.
        Files.write(file.toPath(), "<p>page</p>".getBytes(StandardCharsets.UTF_8));
        page = file.getPath();
        webView = webView((module, method, arguments) -> {
            ReadableMap event = arguments.getMap(0);
            // Each event is recorded before it is answered, so told lists requests in the order JS
            // saw them.
            told.add(module + "." + method + " " + event);
            String path = event.getString("path");
            if (path.equals("/index.html")) {
                controller.interceptComplete(event.getInt("id"), page, PendingInputStream.STORAGE_FS);
            } else if (path.startsWith("/www/")) {
                // No asset exists at this path, so this answer ends as an empty body rather than
                // an error.
                controller.interceptComplete(event.getInt("id"), path, PendingInputStream.STORAGE_INTERNAL);
            } else {
                controller.interceptError(event.getInt("id"), "not found");
            }
        });
    }

    @Test
    public void localhostRequestsWaitForJsAndOthersAreNotIntercepted() throws IOException {
        // Main-frame HTML served from a file gets the injected script prepended in a script tag,
        // followed by a newline.
        WebResourceResponse index = controller.shouldInterceptRequest(webView, request("http://localhost/index.html", true));
        WebResourceResponse script = controller.shouldInterceptRequest(webView, request("http://localhost/app.js", false));
        WebResourceResponse asset = controller.shouldInterceptRequest(webView, request("http://localhost/www/lib.js", false));

        assertEquals("<script type='text/javascript'>" + INJECTED + "</script>\n<p>page</p>", body(index));
        assertEquals("text/html", index.getMimeType());
        assertEquals("UTF-8", index.getEncoding());
        assertEquals(200, index.getStatusCode());
        // Both the JS error for app.js and the absent asset end as an empty body rather than an
        // exception.
        assertEquals("", body(script));
        assertEquals("", body(asset));
        // The first event carries id 1 and the path without its host.
        assertEquals("WebViewMessagingModule.onIntercept {id=1, path=/index.html}", told.get(0));
        // Other hosts get null, so the WebView loads them itself.
        assertNull(controller.shouldInterceptRequest(webView, request("https://example.com/", true)));
    }

    @Test
    public void mimeTypeAndEncodingFollowTheExtension() {
        assertEquals("text/javascript", Tools.getMimeType("/app.js"));
        // The extension lookup ignores case, so "/APP.JS" maps the same way as "/app.js".
        assertEquals("text/javascript", Tools.getMimeType("/APP.JS"));
        assertEquals("UTF-8", Tools.getEncodingFromMime("text/javascript"));
        // Unknown extensions fall back to application/octet-stream, which has no text encoding, so
        // the encoding is null.
        assertEquals("application/octet-stream", Tools.getMimeType("/data.unknownext"));
        assertNull(Tools.getEncodingFromMime("application/octet-stream"));
    }

    @Test
    public void aSecondAnswerForTheSameIdDoesNothing() throws IOException {
        // A request that is not for the main frame gets no injected script, so the body is the
        // file alone.
        WebResourceResponse index = controller.shouldInterceptRequest(webView, request("http://localhost/index.html", false));
        shadowOf(Looper.getMainLooper()).idle();
        // id 1 was already completed while the looper idled, so this error is ignored and the body
        // stays the file.
        controller.interceptError(1, "too late");

        assertEquals("<p>page</p>", body(index));
    }

    /** An answer given just before the reader waits, one that can't be served, and an interrupted wait. */
    @Test
    public void theReaderSeesEveryAnswerAndAnInterruptedWaitFreesTheLock() throws Exception {
        ExecutorService readers = Executors.newCachedThreadPool();
        PendingInputStream early = new PendingInputStream(webView, "/index.html", false);
        // Reflection reaches the stream's private lock, so the test can hold it and order each
        // step exactly.
        Field lockField = PendingInputStream.class.getDeclaredField("_lock");
        lockField.setAccessible(true);
        ReentrantLock lock = (ReentrantLock) lockField.get(early);
        lock.lock();
        Future<Integer> first = readers.submit(() -> early.read());
        // Spins until the reader is queued on the lock, meaning it has entered read but not yet
        // looked for an answer.
        while (!lock.hasQueuedThreads()) {
            Thread.yield();
        }
        // The answer arrives while the reader is still blocked on the lock, before it can wait;
        // the reader must still see it rather than wait for a signal that has already passed.
        early.complete(page, PendingInputStream.STORAGE_FS);
        lock.unlock();
        // '<' is the first byte of the file's content.
        assertEquals('<', (int) first.get(10, TimeUnit.SECONDS));

        PendingInputStream remote = new PendingInputStream(webView, "/remote.html", false);
        remote.complete("/remote.html", PendingInputStream.STORAGE_REMOTE);
        // read gives -1, end of stream, and returns within the time limit instead of blocking.
        assertEquals(-1, (int) readers.submit(() -> remote.read()).get(10, TimeUnit.SECONDS));

        PendingInputStream interrupted = new PendingInputStream(webView, "/index.html", false);
        Thread reader = new Thread(() -> {
            try {
                interrupted.read();
            } catch (IOException ignored) {
            }
        });
        reader.start();
        // TIMED_WAITING shows the reader is inside its timed wait for an answer.
        while (reader.getState() != Thread.State.TIMED_WAITING) {
            Thread.yield();
        }
        reader.interrupt();
        reader.join();
        // error needs the same lock from another thread; finishing within 10 seconds shows that
        // the interrupted reader released it.
        readers.submit(() -> interrupted.error("late")).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void closingTheBodyClosesTheFileBehindIt() throws IOException {
        PendingInputStream istream = new PendingInputStream(webView, "/index.html", false);
        istream.complete(page, PendingInputStream.STORAGE_FS);
        istream.close();

        // Reading after close throws instead of returning the file's bytes.
        assertThrows(IOException.class, istream::read);
    }
}
