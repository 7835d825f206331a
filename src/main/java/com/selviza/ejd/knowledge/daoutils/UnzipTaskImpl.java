/*
 * Extracts the first .csv entry of the knowledge zip in the assets into the app's private files
 * directory on a background thread. Then, on the main thread, it opens that file and passes it,
 * with the progress dialog from onPreExecute, to UpdateCsvDBTaskImpl for import. The dialog is
 * cancelled here only when a step fails.
 */
package com.selviza.ejd.knowledge.daoutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.orhanobut.logger.Logger;
import com.wang.common.utils.wayutils.DialogUtils;
import com.wang.common.utils.wayutils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压assets中的知识库zip，再把其中的csv交给UpdateCsvDBTaskImpl导入数据库
 */
public class UnzipTaskImpl extends AsyncTask<Void, Integer, File> {
    public static final String ZIP_NAME = "knowledge.zip";

    private Context context;
    private ProgressDialog dialog;

    public UnzipTaskImpl(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = DialogUtils.creat(context, "正在解压数据。。。");
    }

    /**
     * 返回解压出的csv文件，失败返回null
     */
    @Override
    protected File doInBackground(Void... voids) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(context.getAssets().open(ZIP_NAME));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.isDirectory() && entry.getName().endsWith(".csv")) {
                    // Only the entry's last path segment is kept, so a/k.csv is written as k.csv
                    // directly in the files directory, replacing any file of that name.
                    File csv = new File(context.getFilesDir(), new File(entry.getName()).getName());
                    OutputStream out = new FileOutputStream(csv);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        // A ZipInputStream read returns -1 at the end of the current entry, so
                        // only this entry is copied.
                        while ((len = zis.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                    // Any later .csv entries are skipped; the outer finally still closes the zip.
                    return csv;
                }
            }
        } catch (IOException e) {
            Logger.e(e, "解压失败");
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(File csv) {
        super.onPostExecute(csv);
        try {
            if (csv == null) {
                // A missing csv is raised as an IOException so both kinds of failure share one
                // catch.
                throw new IOException("no csv in " + ZIP_NAME);
            }
            new UpdateCsvDBTaskImpl(context, dialog, new FileInputStream(csv)).execute();
        } catch (IOException e) {
            Logger.e(e, "数据初始化失败");
            dialog.cancel();
            ToastUtils.show(context, "数据初始化失败");
        }
    }
}
