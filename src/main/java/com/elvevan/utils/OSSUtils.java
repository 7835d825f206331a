/*
 * Wraps the OSS SDK for one bucket. A lazily built, cached service and bucket back every file
 * handle, and the host is read from a system property on each access. Uploads run on the caller's
 * thread, while downloads and length queries run in the background and report through a Handler.
 * The conversion methods map between storage keys, resource URLs and local paths under FILE_PATH.
 */
package com.elvevan.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;

import java.io.File;

/**
 * 文件存储(OSS)工具: 上传、下载、文件长度, 以及 OSS 路径(key)、URL 和本地路径的互相转换。
 * key 形如 "<projectId>/<name>" 或头像的 "<name>", 本地文件在 FILE_PATH + "/" + key。
 */
public class OSSUtils {

	private static final String BUCKET_NAME = "eproject";

	/**
	 * initOSSConfig builds the service, bucket and hostId together; hostId records which host the
	 * cached bucket was made for.
	 */
	private static OSSService ossService;
	private static OSSBucket bucket;
	private static String hostId;

	/** 存储地址: 系统属性 supervision.oss, 没有时用默认地址 */
	private static String host() {
		return System.getProperty("supervision.oss", "http://oss.example/eproject/");
	}

	public static synchronized void initOSSConfig() {
		hostId = host();
		ossService = OSSServiceProvider.getService();
		ossService.setGlobalDefaultHostId(hostId);
		bucket = ossService.getOssBucket(BUCKET_NAME);
	}

	private static synchronized OSSBucket bucket() {
		// Rebuilds when nothing is cached yet or when the supervision.oss property has changed
		// since the last build.
		if (bucket == null || !host().equals(hostId)) {
			initOSSConfig();
		}
		return bucket;
	}

	/** 同步上传, 成功返回 true, 不抛异常 */
	public static boolean uploadSynchFile(String ossKey, String localPath) {
		try {
			OSSFile ossFile = ossFile(ossKey);
			ossFile.setUploadFilePath(localPath, "application/octet-stream");
			ossFile.upload();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 后台下载到本地路径 path, 成功发 104, 失败发 111 */
	public static TaskHandler downLoadFileTAsk(String path, final Handler handler) {
		// Parent folders are created first so the download has somewhere to write.
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		// The local path is turned back into its key, e.g. FILE_PATH/12/a.jpg downloads key
		// 12/a.jpg.
		return ossFile(urlToOSSPath(path)).downloadToInBackground(path, new GetFileCallback() {
			@Override
			public void onSuccess(String objectKey, String filePath) {
				handler.sendEmptyMessage(HandlerParameter.OSS_DOWNLOAD_FILE_SUCCESE);
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				handler.sendEmptyMessage(HandlerParameter.OSS_DOWNLOAD_FILE_FAIL);
			}
		});
	}

	/** 后台取文件长度, 发 112, arg1 为长度(取不到时为 0) */
	public static void getOSSFileLength(final String path, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HandlerParameter.OSS_GET_FILE_LENGTH_OK;
				try {
					msg.arg1 = (int) ossFile(urlToOSSPath(path)).getMeta().getContentLength();
				} catch (Exception e) {
					// A failed lookup still sends message 112, with arg1 set to 0.
					msg.arg1 = 0;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public static String ossPathToUrl(String ossPath) {
		return replaceUrl(ossFile(ossPath).getResourceURL());
	}

	public static String urlToOSSPath(String url) {
		if (url == null) {
			return null;
		}
		url = replaceUrl(url);
		// The URL of the empty key is the bucket's base URL, used here as the prefix to strip.
		String base = ossPathToUrl("");
		if (url.startsWith(base)) {
			return Uri.decode(url.substring(base.length()));
		}
		if (url.startsWith(GlobalConsts.FILE_PATH + "/")) {
			return url.substring(GlobalConsts.FILE_PATH.length() + 1);
		}
		// Input that is neither a bucket URL nor a local path is returned as given.
		return url;
	}

	/** 本地路径转成存储上的 URL */
	public static String LocalURLToOSSPath(Context context, String localPath) {
		if (localPath != null && localPath.startsWith(GlobalConsts.FILE_PATH + "/")) {
			return ossPathToUrl(localPath.substring(GlobalConsts.FILE_PATH.length() + 1));
		}
		return replaceUrl(localPath);
	}

	/** URL 中 id 目录下的文件名 */
	public static String OSSPathToImageName(String url, String id) {
		String path = urlToOSSPath(url);
		// Strips the id folder, e.g. key 12/a.jpg with id 12 gives a.jpg; otherwise the last path
		// segment is used.
		if (path.startsWith(id + "/")) {
			return path.substring(id.length() + 1);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 缩略图地址 */
	public static String OSSPathTothumbnailUrl(String url, int width, int height) {
		// Appends an image-processing query that asks the server for a copy resized to width by
		// height.
		return replaceUrl(url) + "?x-oss-process=image/resize,w_" + width + ",h_" + height;
	}

	/** URL 中被编码的 "/" 还原; 本地路径不变 */
	public static String replaceUrl(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("%2F", "/").replace("%2f", "/");
	}

	private static OSSFile ossFile(String key) {
		OSSBucket b = bucket();
		return ossService.getOssFile(b, key);
	}
}
