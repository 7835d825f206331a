// Stand-in for the OSS 1.x Android SDK's OSSFile: one object, moved over HTTP to and from the
// stand-in server's object store (PUT stores the body, GET returns it, HEAD gives its length).
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ObjectMeta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests go out as plain HTTP with no signature or credentials attached, unlike the real SDK,
 * which signs each request it sends to the OSS service.
 */
public class OSSFile {

    private final OSSBucket bucket;
    private final String objectKey;
    private String uploadFilePath;
    private String contentType;

    public OSSFile(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    /** The object's URL with the key fully encoded, '/' included, as the SDK gives it. */
    public String getResourceURL() {
        try {
            // The bucket name is left out, so buckets on the same host id share one key space,
            // unlike real OSS, where the bucket name is part of each object's address.
            return bucket.hostId + URLEncoder.encode(objectKey, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setUploadFilePath(String filePath, String contentType) {
        this.uploadFilePath = filePath;
        this.contentType = contentType;
    }

    /** Uploads the file set by setUploadFilePath; blocks until the store has it. */
    public void upload() throws OSSException {
        try {
            HttpURLConnection conn = open("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setFixedLengthStreamingMode(new File(uploadFilePath).length());
            try (InputStream in = new FileInputStream(uploadFilePath);
                 OutputStream out = conn.getOutputStream()) {
                copy(in, out, null);
            }
            check(conn);
            conn.disconnect();
        } catch (IOException e) {
            throw new OSSException("upload of " + objectKey + " failed", e);
        }
    }

    public ObjectMeta getMeta() throws OSSException {
        try {
            HttpURLConnection conn = open("HEAD");
            check(conn);
            long length = conn.getContentLengthLong();
            conn.disconnect();
            return new ObjectMeta(length);
        } catch (IOException e) {
            throw new OSSException("meta of " + objectKey + " failed", e);
        }
    }

    /** Downloads the object into localPath on a new thread; the file appears only when complete. */
    public TaskHandler downloadToInBackground(final String localPath, final GetFileCallback callback) {
        final TaskHandler handler = new TaskHandler();
        handler.thread = new Thread("oss-get " + objectKey) {
            @Override
            public void run() {
                File target = new File(localPath);
                File part = new File(localPath + ".part");
                try {
                    HttpURLConnection conn = open("GET");
                    check(conn);
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(part)) {
                        copy(in, out, handler);
                    }
                    conn.disconnect();
                    if (handler.cancelled) {
                        part.delete();
                        return;
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot write " + localPath);
                    }
                    callback.onSuccess(objectKey, localPath);
                } catch (IOException e) {
                    part.delete();
                    if (!handler.cancelled) {
                        callback.onFailure(objectKey, new OSSException("download of " + objectKey + " failed", e));
                    }
                }
            }
        };
        handler.thread.start();
        return handler;
    }

    private HttpURLConnection open(String method) throws IOException {
        String url = getResourceURL().replace("%2F", "/");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static void check(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + conn.getURL());
        }
    }

    private static void copy(InputStream in, OutputStream out, TaskHandler handler) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1 && (handler == null || !handler.cancelled)) {
            out.write(buf, 0, n);
        }
    }
}
