// Part of the native core's stand-in: see TridentCore.
package tridentcore;

import com.linecorp.trident.interop.network.TridentHttpUrlConnectionAsyncTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;

/** It extends the shadow of AsyncTask, as Robolectric asks of a subclass's shadow. */
@Implements(TridentHttpUrlConnectionAsyncTask.class)
public class ShadowTridentHttpUrlConnectionAsyncTask extends ShadowPausedAsyncTask<Void, Void, Void> {
    /** The task's last report; in stream mode the body came before, in chunks. */
    @Implementation
    protected static void nativeCall(long ctx, int requestId, long statusCode, String header, String message,
                                     byte[] data) {
        TridentCore.Request request = TridentCore.request(requestId);
        request.calls.add("nativeCall");
        request.statusCode = statusCode;
        request.header = header;
        request.message = message;
        request.data = data;
        byte[] body = data != null ? data : request.streamed.toByteArray();
        TridentCore.log("request " + requestId + ": " + statusCode + " " + message + "\n" + header
                + "\n" + new String(body, StandardCharsets.UTF_8));
        request.done.countDown();
    }

    @Implementation
    protected static void nativeResponseCall(long ctx, int requestId, long statusCode, String header) {
        TridentCore.Request request = TridentCore.request(requestId);
        request.calls.add("nativeResponseCall");
        request.statusCode = statusCode;
        request.header = header;
    }

    /** The buffer is reused by the task, so only its first size bytes are copied. */
    @Implementation
    protected static void nativeStreamCall(long ctx, int requestId, byte[] data, int size) {
        TridentCore.Request request = TridentCore.request(requestId);
        request.calls.add("nativeStreamCall");
        request.streamed.write(data, 0, size);
    }
}
