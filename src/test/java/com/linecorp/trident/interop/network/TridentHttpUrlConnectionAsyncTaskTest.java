/*
 * Runs real HTTP exchanges between an in-process HttpServer and TridentCore.send, which drives a
 * connection and records what the native callbacks receive: status, message, headers, body,
 * streamed bytes and the order of calls. Each test gets a fresh core and a server on a free port,
 * which is stopped afterwards. startServer and open are public static so other tests can reuse
 * them.
 */
package com.linecorp.trident.interop.network;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import tridentcore.TridentCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TridentHttpUrlConnectionAsyncTaskTest {
    private HttpServer server;

    /**
     * A server on 127.0.0.1 whose body tells the path; /echo answers the request's body and how it
     * came, /gzip and /deflate encode the body, /missing is a 404, /big is 10000 bytes, /dropped
     * drops the connection after a part of the body.
     */
    public static HttpServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The request body is read in full before answering, so /echo can send it back.
            byte[] received = exchange.getRequestBody().readAllBytes();
            byte[] body = ("body of " + path).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/dropped")) {
                // A length of 0 starts a chunked response of unknown length; throwing after part
                // of the body makes the server close the connection before the response ends.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                throw new IOException("dropped");
            }
            if (path.equals("/echo")) {
                body = received;
                // String.valueOf turns a missing Transfer-Encoding into the text "null"; for a
                // chunked POST the value is "chunked".
                exchange.getResponseHeaders().add("X-Request-Transfer-Encoding",
                        String.valueOf(exchange.getRequestHeaders().getFirst("Transfer-Encoding")));
            } else if (path.equals("/big")) {
                // The 10000 bytes are large enough that stream mode delivers them in more than one
                // chunk.
                body = new byte[10000];
                Arrays.fill(body, (byte) 'x');
            } else if (path.equals("/gzip") || path.equals("/deflate")) {
                ByteArrayOutputStream encoded = new ByteArrayOutputStream();
                // Closing the encoder writes the gzip trailer or the final deflate block; reading
                // encoded before the close would give a truncated stream.
                try (OutputStream encoder = path.equals("/gzip")
                        ? new GZIPOutputStream(encoded) : new DeflaterOutputStream(encoded)) {
                    encoder.write(body);
                }
                body = encoded.toByteArray();
                // substring(1) turns "/gzip" into "gzip" and "/deflate" into "deflate", the
                // Content-Encoding values that the client decodes.
                exchange.getResponseHeaders().add("Content-Encoding", path.substring(1));
            }
            // Every other path gets a fixed length; /missing still sends its body, with status
            // 404.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static HttpURLConnection open(HttpServer server, String path) throws IOException {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .openConnection();
    }

    @Before
    public void setUp() throws IOException {
        TridentCore.reset();
        server = startServer();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    private static String body(TridentCore.Request request) {
        // Only for requests whose data is non-null; streamed and failed requests carry null data.
        return new String(request.data, StandardCharsets.UTF_8);
    }

    @Test
    public void requestsReachTheServerAndTheOutcomeReachesTheCore() throws Exception {
        TridentCore.Request get = TridentCore.send(open(server, "/index"), null, false, false);
        HttpURLConnection post = open(server, "/echo");
        post.setRequestMethod("POST");
        // A third argument of true makes the upload chunked, as the echoed header below shows; the
        // GET above uses neither chunking nor stream mode.
        TridentCore.Request posted = TridentCore.send(post, "a=1&b=2".getBytes(StandardCharsets.UTF_8), true, false);

        assertEquals(200, get.statusCode);
        assertEquals("OK", get.message);
        assertEquals("body of /index", body(get));
        assertEquals("a=1&b=2", body(posted));
        // The server's header map keeps only the first letter of a name upper case, hence
        // "X-request-transfer-encoding"; the CRLF line ending comes from HttpURLConnectionUtils.
        assertTrue(posted.header.contains("X-request-transfer-encoding: chunked\r\n"));
    }

    @Test
    public void gzipAndDeflateBodiesAreDecoded() throws Exception {
        // The server encodes these bodies, so plain text coming out shows they were decoded
        // according to Content-Encoding.
        assertEquals("body of /gzip", body(TridentCore.send(open(server, "/gzip"), null, false, false)));
        assertEquals("body of /deflate", body(TridentCore.send(open(server, "/deflate"), null, false, false)));
    }

    @Test
    public void aNotFoundBodyComesFromTheErrorStream() throws Exception {
        TridentCore.Request missing = TridentCore.send(open(server, "/missing"), null, false, false);

        assertEquals(404, missing.statusCode);
        // For a 404, HttpURLConnection's input stream throws, so getting the body at all shows
        // that the error stream was read.
        assertEquals("body of /missing", body(missing));
    }

    @Test
    public void streamModeSendsHeadersThenChunksThenAFinalCall() throws Exception {
        TridentCore.Request streamed = TridentCore.send(open(server, "/big"), null, false, true);

        // Status and headers come first, then each body chunk, then one closing call; more than
        // three calls means at least two chunks.
        assertEquals("nativeResponseCall", streamed.calls.get(0));
        assertEquals("nativeCall", streamed.calls.get(streamed.calls.size() - 1));
        assertTrue(streamed.calls.subList(1, streamed.calls.size() - 1).stream()
                .allMatch("nativeStreamCall"::equals));
        assertTrue(streamed.calls.size() > 3);
        // In stream mode the body arrives only through the chunks, so data is null while streamed
        // holds all 10000 bytes.
        assertNull(streamed.data);
        assertEquals(10000, streamed.streamed.size());
    }

    @Test
    public void aFailedOrDroppedConnectionEndsInOneCallWithStatusMinusOne() throws Exception {
        int closedPort;
        // Binding to port 0 and closing right away gives a port with no listener, so the
        // connection below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpURLConnection refused = (HttpURLConnection) new URL("http://127.0.0.1:" + closedPort + "/").openConnection();
        TridentCore.Request failed = TridentCore.send(refused, null, false, false);

        // A refused connection produces only the final call, never a response call or a stream
        // call.
        assertEquals(Arrays.asList("nativeCall"), failed.calls);
        assertEquals(-1, failed.statusCode);
        assertNull(failed.data);
        TridentCore.Request dropped = TridentCore.send(open(server, "/dropped"), null, false, false);
        // The 200 headers did arrive, but the broken body turns the whole outcome into -1 with no
        // data.
        assertEquals(-1, dropped.statusCode);
        assertNull(dropped.data);
    }
}
