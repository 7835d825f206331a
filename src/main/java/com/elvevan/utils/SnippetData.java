/*
 * Fetches reference snippets ("labels") from the server, stores them in LabelDao, and pulls each
 * snippet's zip package into the app's files/zip folder. Constructing the object starts a chain.
 * First it posts a request for hot labels (labelType 1). On success, fillLabelDatabase stores them
 * on a background thread with type 1, downloads each package, and then calls getMyLabelFromNet.
 * That second request fetches the user's own labels (labelType 0), which fillMyLabelToDatabase
 * stores the same way with type 0. Server errors are parsed as ErrorBean and shown through
 * ErrorCodeUtils, and network failures show a toast. The fields local and urll are reassigned by
 * every download and extract call.
 */
package com.elvevan.utils;

import android.content.Context;
import android.util.Log;

import com.elvevan.dao.LabelDao;
import com.elvevan.domain.AProblemLabel;
import com.elvevan.domain.AddProblemLabel;
import com.elvevan.domain.ErrorBean;
import com.elvevan.zip.DownLoaderTask;
import com.elvevan.zip.ZipExtractorTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 获取热门标准引用{"token":"","labelUpdateDate":"","labelType":"1"} 获取我的标准引用{"token":"","snippetUpdateDate":""
 * ,"labelType":"0"}
 */
public class SnippetData {
    private static final String TAG = "SnippetData";
    private LabelDao labelDao;
    private Context context;

    /**
     * Extraction folder of the most recent doDownLoadWork or doZipExtractorWork call, in the form
     * filePath/zip/<snippetID>/; each snippet overwrites it.
     */
    private String local;
    /**
     * Full path of the most recently computed archive, i.e. local plus the file name taken from
     * the download URL.
     */
    private String urll;
    /**
     * App-internal files directory; every download and extraction path is built under its zip
     * subfolder, and isInZipFolder checks against it.
     */
    private String filePath;
    private String token;

    /**
     * The constructor starts network work immediately, so the token must already be valid when the
     * object is created; it is placed into both request bodies.
     */
    public SnippetData(Context ctx, String token) {
        this.context = ctx;
        labelDao = new LabelDao(context);
        filePath = ctx.getFilesDir().getPath();
        this.token = token;
        getHotUseLabelFromNet();
    }

    /**
     * 获取热门标准引用
     */
    private void getHotUseLabelFromNet() {
        try {
            // The stored update time is only logged here; the body below sends labelUpdateDate as
            // an empty string.
            String TimeString = TokenUtils.getLabelUpdateTime(context);
            Log.i("TAG", "TimeString" + TimeString);
            HttpUtils mHttpUtils = new HttpUtils();
            RequestParams mParams = new RequestParams();
            try {
                // The body is a single-quoted JSON-like string built by concatenation, and
                // labelType '1' requests hot labels. If building the StringEntity throws, the
                // catch below logs it and the request is still sent without this body.
                mParams.setBodyEntity(new StringEntity("{'token':'" + token
                                + "','labelUpdateDate':''" + ","
                                + "'labelType':'1'}",
                        "UTF-8"));
                // Logs the same body with the token replaced by asterisks.
                LogUtil.i(TAG, "{'token':'***"
                        + "','labelUpdateDate':''" + ","
                        + "'labelType':'1'}");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // send is asynchronous; this method returns at once and one of the two callbacks runs
            // later.
            mHttpUtils.send(HttpRequest.HttpMethod.POST,
                    GlobalConsts.URL_STANDARD_PROJECT, mParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Picks the toast by checking connectivity: no network gives the
                            // offline message, otherwise the server-connection message.
                            if (!NetWorkIsConnect.isNetworkAvailable(context.getApplicationContext())) {
                                ToastUtil.show(context,"哎呀.断网了!");
                            } else {
                                ToastUtil.show(context,"连接服务器失败!");
                            }
                            Log.i("TAG", msg
                                    + "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                Log.i(TAG, "获取热门标准引用成功---->" + responseInfo.result);
                                AddProblemLabel addAProblemLabel = GsonUtils
                                        .jsonToBean(responseInfo.result,
                                                AddProblemLabel.class);
                                // Only the exact string "true" counts as success. A null bean or
                                // any other Result value takes the error path. A null Result makes
                                // equals throw, which lands in the outer catch and re-parses the
                                // body as an ErrorBean.
                                if (addAProblemLabel == null || !addAProblemLabel.Result.equals("true")) {// 判断返回的结果是否为假
                                    try {
                                        ErrorBean errorBean = GsonUtils.jsonToBean(responseInfo.result, ErrorBean.class);
                                        // If the body cannot be parsed, errorBean may be null and
                                        // this line throws; the Throwable catch below only logs
                                        // it.
                                        if (errorBean.Result.equals("false")) {
                                            ErrorCodeUtils.showError(errorBean.Error, context);
                                        }
                                    } catch (Throwable e) {
                                        LogUtil.i(TAG, e.getMessage());
                                    }
                                } else {
                                    // fillLabelDatabase only starts a thread and returns, so the
                                    // update time is stored before any label has been inserted.
                                    List<AProblemLabel> dataproble = addAProblemLabel.Data;
                                    fillLabelDatabase(dataproble);
                                    TokenUtils.setLabelUpdateTime(context);
                                }
                            } catch (Exception e) {
                                try {
                                    ErrorBean errorBean = GsonUtils.jsonToBean(
                                            responseInfo.result, ErrorBean.class);
                                    if (errorBean.Result.equals("false")) {
                                        ErrorCodeUtils.showError(errorBean.Error, context);
                                    }
                                } catch (Throwable t) {
                                    LogUtil.i(TAG, t.getMessage());
                                }
                            }
                        }
                    });
        } catch (Throwable e1) {
            LogUtil.e(TAG, e1.getMessage());
        }
    }

    /**
     * 将热门标准引用填充到数据库
     */
    protected synchronized void fillLabelDatabase(final List<AProblemLabel> dataproble) {
        // 异步执行
        new Thread() {
            // The synchronized modifier on the enclosing method only guards starting this thread;
            // the loop below runs after the lock is released.
            public void run() {
                LogUtil.i(TAG, "开始填充添加热门标准引用------>" + (dataproble == null ? 0 : dataproble.size()));
                // A null or empty list skips all inserts but still falls through to
                // getMyLabelFromNet, so personal labels are fetched even when no hot labels
                // arrive.
                if (dataproble != null && dataproble.size() != 0) {
                    for (int i = 0; i < dataproble.size(); i++) {
                        AProblemLabel platformlabel = dataproble.get(i);
                        // Type 1 marks the row as a hot label before it is inserted; the personal
                        // path uses 0.
                        platformlabel.setLabelType(1);
                        LogUtil.i(TAG, "----------->" + platformlabel.getSnippetName());
                        // Each label is inserted and then its package download is started, one
                        // snippet at a time; the downloads themselves run as separate tasks.
                        labelDao.insert(platformlabel);
                        /**
                         * 获取网络数据
                         */
                        doDownLoadWork(platformlabel.snippetContentURL,
                                platformlabel.snippetID);
                    }
                }
                // 获取我的引用
                getMyLabelFromNet();
            }
        }.start();
    }

    /**
     * Called from the background thread started by fillLabelDatabase. It mirrors the hot-label
     * request but sends snippetUpdateDate empty and labelType '0'.
     */
    private void getMyLabelFromNet() {
        try {
            HttpUtils mHttpUtils = new HttpUtils();
            RequestParams mParams = new RequestParams();

            try {
                mParams.setBodyEntity(new StringEntity(
                        "{'token':'" + token + "','snippetUpdateDate':''"
                                + ","
                                + "'labelType':'0'}", "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHttpUtils.send(HttpRequest.HttpMethod.POST,
                    GlobalConsts.URL_STANDARD_PROJECT, mParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (!NetWorkIsConnect.isNetworkAvailable(context.getApplicationContext())) {
                                ToastUtil.show(context,"哎呀.断网了!");
                            } else {
                                ToastUtil.show(context,"连接服务器失败!");
                            }
                            Log.i("TAG", msg
                                    + "================arg0arg0arg0arg0arg0arg0arg0arg0arg0arg0");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.i(TAG, "获取热门标准引用成功---->" + responseInfo.result);
                            try {
                                AddProblemLabel addAProblemLabel = GsonUtils
                                        .jsonToBean(responseInfo.result,
                                                AddProblemLabel.class);

                                // Unlike the hot-label path, ErrorBean parsing here has no inner
                                // try; if it throws, the catch below parses the body again and
                                // logs any second failure.
                                if (addAProblemLabel == null || !addAProblemLabel.Result.equals("true")) {
                                    ErrorBean errorBean = GsonUtils.jsonToBean(responseInfo.result, ErrorBean.class);
                                    if (errorBean.Result.equals("false")) {
                                        ErrorCodeUtils.showError(errorBean.Error, context);
                                    }
                                } else {
                                    List<AProblemLabel> dataproble = addAProblemLabel.Data;
                                    // No update time is stored for personal labels; only the
                                    // hot-label path calls TokenUtils.setLabelUpdateTime.
                                    fillMyLabelToDatabase(dataproble);
                                }
                            } catch (Exception e) {
                                try {
                                    ErrorBean errorBean = GsonUtils.jsonToBean(
                                            responseInfo.result, ErrorBean.class);
                                    if (errorBean.Result.equals("false")) {
                                        ErrorCodeUtils.showError(errorBean.Error, context);
                                    }
                                } catch (Throwable t) {
                                    LogUtil.i(TAG, t.getMessage());
                                }
                            }
                        }
                    });
        } catch (Throwable e1) {
            LogUtil.i(TAG, e1.getMessage());
        }

    }

    /**
     * 将我的引用填充到数据库
     */
    protected synchronized void fillMyLabelToDatabase(final List<AProblemLabel> dataproble) {
        // 异步执行
        new Thread() {
            // Runs off the caller's thread, so the DAO inserts and download starts do not block
            // the network callback.
            public void run() {
                LogUtil.i(TAG, "开始填充个人标准引用------->" + (dataproble == null ? 0 : dataproble.size()));
                if (dataproble != null && dataproble.size() != 0) {
                    for (int i = 0; i < dataproble.size(); i++) {
                        AProblemLabel platformlabel = dataproble.get(i);
                        // Type 0 marks personal labels so they can be told apart from hot ones
                        // (type 1) in the same table.
                        platformlabel.setLabelType(0);
                        LogUtil.i(TAG, "----------->" + platformlabel.getSnippetName());
                        labelDao.insert(platformlabel);
                        /**
                         * 获取网络数据
                         */
                        doDownLoadWork(platformlabel.snippetContentURL,
                                platformlabel.snippetID);
                    }
                }
            }
        }.start();

    }

    /**
     * 下载zip包数据
     */
    public void doDownLoadWork(String param, String strpath) {
        // param is the package URL and strpath the snippet ID that names the folder. The method
        // clears the folder, starts the download, and then immediately starts extraction into the
        // same folder.
        try {
            // -------------删除上次下载解压的文件夹
            local = filePath + "/zip/" + strpath + "/";
            // Rejects IDs that escape files/zip. For example, strpath "../x" gives
            // files/zip/../x/, which canonicalizes to files/x/ and does not start with files/zip/,
            // so nothing is deleted or downloaded.
            if (!isInZipFolder(local)) {
                LogUtil.e(TAG, "invalid snippet path: " + strpath);
                return;
            }
            File file = new File(local);
            // Removes the folder's contents recursively; the folder itself is kept.
            deleteAllFiles(file);
            // -------------下载zip包
            DownLoaderTask task = new DownLoaderTask(param, local, context);
            task.execute();
            // --------------doZipExtractorWork
            doZipExtractorWork(param, strpath);
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 递归删除文件夹下面的所有文件
     */
    public void deleteAllFiles(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion.
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) { // 判断是否为文件夹
                // Children are removed first because File.delete does not remove a non-empty
                // directory; its false result is ignored.
                deleteAllFiles(f);
                try {
                    f.delete();
                } catch (Exception e) {
                }
            } else {
                if (f.exists()) { // 判断是否存在
                    // For a plain file this recursive call returns at once, because listFiles
                    // yields null.
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 解压zip包
     */
    public void doZipExtractorWork(String param, String strpath) {
        try {
            // The archive name is the last path segment of the URL. For example, ".../pkg/42.zip"
            // with strpath "42" gives urll = filePath/zip/42/42.zip.
            URL mUrl = new URL(param);
            String fileName = new File(mUrl.getFile()).getName();
            local = filePath + "/zip/" + strpath + "/";
            urll = filePath + "/zip/" + strpath + "/" + fileName;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        // Both the extraction folder and the archive path must stay under files/zip. If the URL is
        // malformed, nothing is extracted.
        if (!isInZipFolder(local) || urll == null || !isInZipFolder(urll)) {
            LogUtil.e(TAG, "invalid snippet path: " + strpath);
            return;
        }
        // Extracts urll into local. Both fields are read at this moment, so a later call to either
        // method replaces them.
        ZipExtractorTask task = new ZipExtractorTask(urll, local, context, true);
        task.execute();
    }

    /**
     * 判断路径是否位于zip目录下
     */
    private boolean isInZipFolder(String path) {
        // A null path counts as outside the zip folder.
        if (path == null) {
            return false;
        }
        try {
            // A separator is appended to both paths, so a sibling such as files/zipX/ does not
            // match the prefix files/zip/, while files/zip itself does match.
            String base = new File(filePath, "zip").getCanonicalPath() + File.separator;
            String target = new File(path).getCanonicalPath() + File.separator;
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


}
