/*
 * Creates a fresh xUtils BitmapUtils on each call, showing the same default picture while loading
 * and on failure, decoding to RGB_565 and keeping no disk cache.
 */
package com.elvevan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.elvevan.supervision.R;
import com.lidroid.xutils.BitmapUtils;

public class BitMapUtils {

	 public static BitmapUtils getBitMapUtil(Context ctx)
	    {
	    	BitmapUtils bitmapUtils = new BitmapUtils(ctx);
	        bitmapUtils.configDefaultLoadingImage(R.drawable.ejd_default_pic);
	        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ejd_default_pic);
	        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	        bitmapUtils.configDiskCacheEnabled(false);  
	        return bitmapUtils;
	    }
}
