/*
 * Stores bitmaps and UTF-8 text as files under GlobalConsts.FILE_PATH, optionally in a subfolder
 * named by dirId. Every path is built by path(), so saving and reading with the same name and
 * dirId reach the same file. Writers create missing parent folders, and readers return null when
 * the file is absent.
 */
package com.elvevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡上的图片和数据: 图片在 FILE_PATH/<目录id>/<文件名>, 目录id为空时在 FILE_PATH/<文件名>
 */
public class SDCardDataUtils {

	/**
	 * A null or empty dirId puts the file straight under FILE_PATH; for example, name "a.png" with
	 * dirId "7" gives FILE_PATH/7/a.png.
	 */
	private static String path(String name, String dirId) {
		if (dirId == null || dirId.length() == 0) {
			return GlobalConsts.FILE_PATH + "/" + name;
		}
		return GlobalConsts.FILE_PATH + "/" + dirId + "/" + name;
	}

	/** 保存图片到 FILE_PATH/dirId/name */
	public static void saveBitmap(Context context, Bitmap bitmap, String name, String dirId) {
		saveBitmapToFile(bitmap, path(name, dirId));
	}

	/** 保存图片到指定路径, .jpg 存为 JPEG, 其余存为 PNG */
	public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
		if (bitmap == null || filePath == null) {
			return;
		}
		File file = new File(filePath);
		// The result of mkdirs is ignored, so a folder that cannot be made shows up when the
		// stream is opened, where the exception is caught.
		file.getParentFile().mkdirs();
		String lower = filePath.toLowerCase();
		// The extension is matched case-insensitively, so "X.JPEG" is stored as JPEG and "x.webp"
		// as PNG; quality 100 matters only for JPEG.
		Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		boolean ok;
		try (OutputStream out = new FileOutputStream(file)) {
			ok = bitmap.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
		// A failed write removes the file, so no partial image is left to be read back.
		if (!ok) {
			file.delete();
		}
	}

	/** 读取指定路径的图片, 没有时返回 null */
	public static Bitmap getBitmap(Context context, String filePath) {
		if (filePath == null || !new File(filePath).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(filePath);
	}

	public static Bitmap getBitmap(Context context, String name, String dirId) {
		return getBitmap(context, path(name, dirId));
	}

	/** 把文本存到 FILE_PATH/fileName */
	public static void saveData(Context context, String data, String fileName) throws IOException {
		File file = new File(path(fileName, null));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data.getBytes("UTF-8"));
		}
	}

	/** 读 FILE_PATH/fileName 的文本, 没有时返回 null */
	public static String readData(Context context, String fileName) {
		File file = new File(path(fileName, null));
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
