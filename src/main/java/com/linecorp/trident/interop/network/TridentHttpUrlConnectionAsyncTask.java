/*
 * Runs one HTTP request on a background thread and reports the outcome to native code through
 * three static native callbacks, each tagged with the context handle and request id.
 * doInBackground may write a request body, then reads the status, message and headers. It then
 * either forwards the body chunk by chunk as it arrives (stream mode) or buffers it whole. In
 * stream mode, non-empty headers go out first through nativeResponseCall, then each chunk through
 * nativeStreamCall, and nativeCall finally reports the status. Tasks started through
 * executeOnExecutorPrivate share one static cached thread pool, so several requests can run at
 * once.
 */
package com.linecorp.trident.interop.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class TridentHttpUrlConnectionAsyncTask extends AsyncTask<Void, Void, Void> {
  private static final String TAG = TridentHttpUrlConnectionAsyncTask.class.getSimpleName();
  /**
   * Used both as the read buffer size and as the chunk length for chunked uploads: 4 * 1024 = 4096
   * bytes.
   */
  private static final int BUF_SIZE = 4 * 1024;

  /**
   * Passed back unchanged with every native callback.
   */
  private long m_ctx = 0L;
  private HttpURLConnection m_connection = null;
  private byte[] m_data = null;
  private int m_requestId = -1;
  private boolean m_isChunkedUpload = false;
  private boolean m_isStreamResponse = false;

  /**
   * Static, so every task shares it; a cached pool starts threads on demand and reuses idle ones.
   */
  private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

  public TridentHttpUrlConnectionAsyncTask(long ctx, HttpURLConnection conn, byte[] data, int requestId,
                                           boolean isChunkedUpload, boolean isStreamResponse) {
    m_ctx = ctx;
    m_connection = conn;
    m_data = data;
    m_requestId = requestId;
    m_isChunkedUpload = isChunkedUpload;
    m_isStreamResponse = isStreamResponse;
  }

  /**
   * Runs the task on the shared pool instead of AsyncTask's default executor.
   */
  private void executeOnExecutorPrivate() {
    executeOnExecutor(FULL_TASK_EXECUTOR);
  }

  @Override
  protected Void doInBackground(Void... params) {
    int statusCode = -1;
    String header = null;
    String message = null;
    byte[] data = null;

    if (m_connection != null) {
      ByteArrayOutputStream outputStream = null;
      OutputStream connOutStream = null;

      try {
        //set output data
        if (m_data != null) {
          m_connection.setDoOutput(true);

          if (m_isChunkedUpload) {
            // Streams the body in 4096-byte chunks with no Content-Length. It must be set before
            // getOutputStream connects; called later, it throws IllegalStateException, which the
            // generic handler catches, leaving statusCode at -1.
            m_connection.setChunkedStreamingMode(BUF_SIZE);
          }

          connOutStream = m_connection.getOutputStream();

          connOutStream.write(m_data);
          connOutStream.flush();
        }

        //get input data
        statusCode = m_connection.getResponseCode();
        message = m_connection.getResponseMessage();
        // Read only after getResponseCode, by which point the request has been sent and the
        // response status line parsed.
        header = HttpURLConnectionUtils.getResponseHeaders(m_connection);

        // Empty or null headers skip this early callback, so native code may get stream chunks
        // with no header callback before them.
        if (m_isStreamResponse && header != null && header.length() > 0) {
          nativeResponseCall(m_ctx, m_requestId, statusCode, header);
        }

        InputStream connInStream;

        //try to get data from connection
        try {
          // HttpURLConnection throws IOException here for error statuses such as 404, which sends
          // control to the error stream below.
          connInStream = m_connection.getInputStream();

          String contentEncoding = m_connection.getContentEncoding();
          // Only gzip and deflate bodies are decoded; any other encoding is passed through as
          // received.
          if (contentEncoding != null) {
            if (contentEncoding.equalsIgnoreCase("gzip")) {
              connInStream = new GZIPInputStream(m_connection.getInputStream());
            } else if (contentEncoding.equalsIgnoreCase("deflate")) {
              connInStream = new InflaterInputStream(m_connection.getInputStream());
            }
          }
        } catch (IOException ex) {
          // The error stream's body is read without any decoding.
          connInStream = m_connection.getErrorStream();
        }

        int bytesRead = 0;
        byte[] buffer = new byte[BUF_SIZE];

        if (m_isStreamResponse) {
          while ((bytesRead = connInStream.read(buffer, 0, BUF_SIZE)) != -1) {
            // The same buffer is refilled on the next read, so only the first bytesRead bytes of
            // each call are valid.
            nativeStreamCall(m_ctx, m_requestId, buffer, bytesRead);
          }
        } else {
          outputStream = new ByteArrayOutputStream();

          while ((bytesRead = connInStream.read(buffer, 0, BUF_SIZE)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
          }

          // Buffered mode delivers the whole body in one array through nativeCall.
          data = outputStream.toByteArray();
        }

      } catch (IOException ex) {
        // A request that fails, even after its status came, is reported as failed.
        statusCode = -1;
        ex.printStackTrace();
      } catch (Exception ex) {
        // Non-IO exceptions keep whatever status was already read, so nativeCall can get a real
        // status with null data.
        ex.printStackTrace();
      } finally {
        if (connOutStream != null) {
          try {
            connOutStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        // Runs whenever a connection was given, after both streams are closed, whether the request
        // succeeded or not.
        m_connection.disconnect();
      }
    }

    // This runs exactly once per task, even when there is no connection or the request failed. In
    // that case statusCode is -1 and data is null. In stream mode data is always null here.
    nativeCall(m_ctx, m_requestId, statusCode, header, message, data);
    return null;
  }

  /**
   * The int status code is widened to long for this call.
   */
  private static native void nativeCall(long ctx, int requestId, long statusCode, String header, String message,
                                        byte[] data);

  private static native void nativeResponseCall(long ctx, int requestId, long statusCode, String header);

  private static native void nativeStreamCall(long ctx, int requestId, byte[] data, int size);
}
