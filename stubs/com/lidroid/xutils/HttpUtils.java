// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): real HTTP over HttpURLConnection, async callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    /**
     * Requests run on an unbounded pool of daemon threads, unlike xUtils, which queues them on a
     * small fixed pool (three threads by default).
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-worker");
        t.setDaemon(true);
        return t;
    });

    private int timeout = 15000;
    private int retryCount = 3;
    private String charset = "UTF-8";

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        this.charset = charSet;
        return this;
    }

    /** No response cache is kept, so the cache settings have nothing to change. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configHttpCacheSize(int size) {
        return this;
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        // The whole body is read into memory before this returns, whereas the library's
        // ResponseStream reads from the still-open response.
        return new ResponseStream(execute(method, url, params, null), charset);
    }

    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        EXECUTOR.execute(() -> {
            try {
                String text = new String(execute(method, url, params, null), charset);
                // The status is reported as 200 for any 2xx answer, unlike xUtils, whose
                // ResponseInfo carries the code the server actually sent.
                post(() -> callBack.onSuccess(new ResponseInfo<String>(200, text)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    /** Downloads url into target; a target that is an existing folder gets the URL's file name. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        EXECUTOR.execute(() -> {
            try {
                File file = new File(target);
                if (file.isDirectory()) {
                    file = new File(file, new URL(url).getPath().replaceAll(".*/", ""));
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                execute(HttpMethod.GET, url, null, file);
                final File done = file;
                post(() -> callBack.onSuccess(new ResponseInfo<File>(200, done)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void fail(RequestCallBack<?> callBack, Exception e) {
        final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        post(() -> callBack.onFailure(he, he.getMessage()));
    }

    /** Runs the request (retrying I/O errors of GETs and refused connections); returns the body, or writes it to toFile. Non-2xx throws. */
    private byte[] execute(HttpMethod method, String url, RequestParams params, File toFile) throws HttpException {
        IOException last = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(timeout);
                c.setReadTimeout(timeout);
                c.setRequestMethod(method.name());
                HttpEntity entity = params == null ? null : params.getEntity();
                if (entity != null) {
                    c.setDoOutput(true);
                    if (entity.getContentType() != null) {
                        c.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                    try (OutputStream out = c.getOutputStream()) {
                        entity.writeTo(out);
                    }
                }
                int code = c.getResponseCode();
                if (code < 200 || code >= 300) {
                    InputStream err = c.getErrorStream();
                    String body = err == null ? "" : new String(readAll(err), charset);
                    // The message is the error body when there is one, and the exception carries
                    // no status code, unlike xUtils, which throws with the status code and reason
                    // phrase.
                    throw new HttpException(body.isEmpty() ? c.getResponseMessage() : body);
                }
                try (InputStream in = c.getInputStream()) {
                    if (toFile == null) {
                        return readAll(in);
                    }
                    try (OutputStream out = new FileOutputStream(toFile)) {
                        copy(in, out);
                    }
                    return null;
                }
            } catch (IOException e) {
                last = e;
                if (method != HttpMethod.GET && !(e instanceof java.net.ConnectException)) {
                    break; // a POST that may have reached the server is not sent again
                }
            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }
        }
        throw new HttpException(last);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
