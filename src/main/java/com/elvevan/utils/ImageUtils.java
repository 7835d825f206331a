/*
 * Loads, orients and resizes bitmaps: ratio decodes a down-sampled file, the EXIF helpers undo
 * camera rotation, and the zoom and crop methods rescale a bitmap.
 */
package com.elvevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片的缩放、旋转和裁剪
 */
public class ImageUtils {

	/** 按比例采样读取图片, 使其大致不超过 ww x hh; 读不出时返回 null */
	public static Bitmap ratio(String imgPath, float ww, float hh) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the dimensions, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		// Non-positive sizes mean the file is missing or is not a decodable image.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// The sample factor is the larger of the two ratios, truncated: a 4000x3000 image into
		// 200x200 gives max(20, 15) = 20.
		int be = (int) Math.max(w / ww, h / hh);
		options.inSampleSize = be < 1 ? 1 : be;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgPath, options);
	}

	/** 读取照片 EXIF 中的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is treated as upright.
			return 0;
		}
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 按宽度等比缩放 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width) {
		// The height keeps the aspect ratio and is at least 1: 800x600 scaled to width 400 gives a
		// height of 300.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 等比缩放, 使较长的一边等于 size */
	public static Bitmap zoomBitmapWithWidth(Bitmap bitmap, int size) {
		// Scales by the longer side: 1000x500 with size 200 gives 200x100.
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 从中间截取正方形并缩放为 size x size */
	public static Bitmap getRectBitmap(Context context, Bitmap bitmap, int size) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square: 800x600 crops a 600x600 square starting at x=100.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}
}
