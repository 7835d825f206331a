/*
 * Extracts the entries of a zip archive into an output folder on a background thread and returns
 * the number of bytes written. Entries are handled in archive order: directory entries are
 * created, and file entries are copied through an 8 KB buffer. With mReplaceAll false, a file that
 * already exists is skipped and its bytes are not counted. An exception stops the extraction and
 * is logged, and the bytes written so far are still returned.
 */
package com.elvevan.zip;

import android.content.Context;
import android.os.AsyncTask;

import com.elvevan.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder. With replaceAll false, files already there are kept.
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Long> {
    private static final String TAG = "ZipExtractorTask";
    private final File mInput;
    private final File mOutput;
    private final boolean mReplaceAll;

    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
        mInput = new File(in);
        mOutput = new File(out);
        mReplaceAll = replaceAll;
    }

    @Override
    protected Long doInBackground(Void... params) {
        long extracted = 0;
        ZipFile zip = null;
        try {
            zip = new ZipFile(mInput);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // The trailing separator keeps a sibling folder such as out2 from passing the prefix
            // test for out.
            String outPath = mOutput.getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(mOutput, entry.getName());
                // Entry names such as ../x resolve outside the output folder and are skipped.
                if (!file.getCanonicalPath().startsWith(outPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (mReplaceAll || !file.exists()) {
                    // An archive may list a file without a separate entry for its folder, so the
                    // parent folders are created here.
                    file.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            extracted += n;
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "unzip " + mInput + " failed: " + e);
        } finally {
            if (zip != null) {
                try {
                    // A failure on close is ignored so the byte count is still returned.
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
        return extracted;
    }

    @Override
    protected void onPostExecute(Long result) {
        LogUtil.i(TAG, "extracted " + result + " bytes to " + mOutput);
    }
}
