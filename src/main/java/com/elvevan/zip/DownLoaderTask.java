/*
 * Fetches one URL over HTTP on a background thread and writes the response body into a file in the
 * given folder. The constructor works out the target file from the URL path. doInBackground
 * streams the body into that file and returns the byte count, or 0 when the URL cannot be parsed,
 * the status is not 200 or any step throws. onPostExecute logs the result on the main thread.
 */
package com.elvevan.zip;

import android.content.Context;
import android.os.AsyncTask;

import com.elvevan.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a folder, keeping the URL's file name. Run with execute(): the serial
 * executor finishes it before a ZipExtractorTask queued right after it starts.
 */
public class DownLoaderTask extends AsyncTask<Void, Void, Long> {
    private static final String TAG = "DownLoaderTask";
    private final String mUrl;
    private final File mFile;

    public DownLoaderTask(String url, String out, Context context) {
        mUrl = url;
        String fileName = null;
        try {
            fileName = new File(new URL(url).getFile()).getName();
        } catch (Exception e) {
            LogUtil.e(TAG, "bad url: " + url);
        }
        // A null file marks a URL that could not be parsed, and doInBackground then returns 0
        // without connecting.
        mFile = fileName == null ? null : new File(out, fileName);
    }

    @Override
    protected Long doInBackground(Void... params) {
        if (mFile == null) {
            return 0L;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, mUrl + " -> " + connection.getResponseCode());
                return 0L;
            }
            // Creates the output folder if it is missing; an existing file with the same name is
            // overwritten.
            mFile.getParentFile().mkdirs();
            long count = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(mFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    count += n;
                }
            } finally {
                out.close();
                in.close();
            }
            return count;
        } catch (Exception e) {
            LogUtil.e(TAG, "download failed: " + e);
            // Deletes the target file on any failure, so a partial download is not kept.
            mFile.delete();
            return 0L;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        LogUtil.i(TAG, "downloaded " + result + " bytes to " + mFile);
    }
}
