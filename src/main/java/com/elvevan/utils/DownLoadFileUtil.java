/*
 * Starts an asynchronous xUtils download of a URL to the location in GlobalConsts.FILE_PATH and
 * only logs the outcome, so callers get no result or error back.
 */
package com.elvevan.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownLoadFileUtil {
	 private static final String TAG = "DownLoadFileUtil";
	 
	public static void downLoadFile(final String path)
	{
		 LogUtil.i(TAG, "downLoadFile--->downLoadFile");
		HttpUtils downUtils = new HttpUtils();
		   // Every call passes the same target, GlobalConsts.FILE_PATH, whatever the URL.
		   downUtils.download(path, GlobalConsts.FILE_PATH, 
				   new RequestCallBack<File>()
		   {
			   @Override
			public void onSuccess(
					ResponseInfo<File> responseInfo) {
				 File file = responseInfo.result;
				   LogUtil.i(TAG, "downLoadFile--->"+file.getAbsolutePath());
				
			}  
		   @Override
		   public void onFailure(HttpException exception, String msg) {
  			  // The failure is logged and otherwise dropped.
  			  LogUtil.i(TAG, exception.toString());
  			
  		} 
         });
		  
	}
}
