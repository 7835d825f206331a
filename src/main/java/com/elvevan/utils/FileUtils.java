/*
 * Copies the app's internal files directory to an Eproject folder on external storage, going one
 * level into subdirectories, then posts WRITE_FILE_SUCCESS to the given Handler. The copy runs
 * inside the constructor on the calling thread, so building an instance does all the file work.
 * Files whose target already exists are skipped, so repeated runs add only new files.
 */
package com.elvevan.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private Context context;
	private String filePath ="";
	private String SDPath  = "";
	private static final String TAG = "FileUtils";
	private Handler handler;
	/**
	 * Static, so shared by every instance; set true after a copy pass and not reset by this class.
	 */
	public static boolean isSuccess = false;
	/**
	 * Set by CopyFileToSD before writeDataToSDCard reads it; called earlier, writeDataToSDCard
	 * would build targets under the string null.
	 */
	private String saveDataToSdPath;
	public FileUtils(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler= handler;
		// Must be set before CopyFileToSD, which resolves every source path against it.
		filePath= context.getFilesDir().getPath();
		
		CopyFileToSD();
		
	}
	
	
	
	
	
/**
 * Returns the names of files and directories in the internal files directory; the loop only logs
 * them.
 */
public String[] getAllFileNameFromFile()
{
	String fileName[] = null;
    File dir =context.getFilesDir();
    fileName = dir.list();
    
	for (int i=0;i<fileName.length;i++) 
	{
		LogUtil.i(TAG, "fileName---->"+fileName[i]);
		File file = new File(filePath+"/"+fileName[i]);
		if (file.isFile()) 
		{
			LogUtil.i(TAG, "fileName--isFile-->"+true);
		}	
	}
    if (fileName==null) {
    	
    	fileName=null;
	}
    return fileName;
}


public void CopyFileToSD()
{
	String [] fileNames =getAllFileNameFromFile();
	if (fileNames!=null) 
	{
		// Without mounted external storage nothing is copied and no message reaches the handler.
		boolean	sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
		if(sdCardExist) 
		{                              
		    SDPath = Environment.getExternalStorageDirectory().getPath();//获取跟目录
		    File file = new File(SDPath+"/Eproject");
		    saveDataToSdPath= file.getAbsolutePath();
            if (!file.exists()) 
            {
            	//可以自动级联创建文件夹
            	file.mkdirs();
            } 
            
            // A .nomedia file keeps the Android media scanner from indexing this folder.
            File fileNoMedia = new File(SDPath+"/Eproject/.nomedia");
            if (!fileNoMedia.exists()) 
            {
				try {
					fileNoMedia.createNewFile();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
            
		     for (int i=0;i<fileNames.length;i++) 
		     {
		    	 //要复制文件的  目标路径
		    	 File fileToSd = new File(file.getAbsolutePath()+"/"+fileNames[i]);
		    	File file1 = new File(filePath+"/"+fileNames[i]);
		    	// Top-level files copy as is; a directory is recreated and its direct files copy
		    	// with a relative name such as dir/a.pcm, while deeper levels are not copied.
		    	if (file1.isFile()) 
		     	{
					writeDataToSDCard(fileNames[i]);
				}
		    	else
		    	{
		    		 if (!fileToSd.exists()) 
		    		 {
		    			
		      			fileToSd.mkdirs();
		      			LogUtil.i(TAG, fileToSd.getAbsolutePath());
		    		 }
		    		 String fileNames1 [] = file1.list();
		    		 for (int j = 0; j < fileNames1.length; j++) 
		    	     {
		    	    	 File file3 = new File(file1.getAbsoluteFile()+"/"+fileNames1[j]);
		    	    	 if (file3.isFile()) 
		    	    	 {
		    	    		LogUtil.i(TAG, "fileData--->"+file3.getAbsolutePath());
		    	    		writeDataToSDCard(fileNames[i]+"/"+fileNames1[j]);
						}
		    	    }
		    	}
		    }
		     isSuccess=true;
		     // Sent once the loop ends, even if single copies failed, since writeDataToSDCard only
		     // logs its errors.
		     handler.sendEmptyMessage(HandlerParameter.WRITE_FILE_SUCCESS);
		}
	}
}



public void readDataFromFile(String fileName2)
{
	
}

  
/**
 * Resolves one relative name against both roots and streams it across in 1024-byte chunks,
 * returning early when the target already exists.
 */
public void writeDataToSDCard( String fileName)
{
	File file = new File(filePath+"/"+fileName);
	if (file.exists()) 
	{
		File fileToSd = new File(saveDataToSdPath+"/"+fileName);
		if (fileToSd.exists()) 
		{
			return ;
		}
		
		LogUtil.i(TAG, "file----1--->"+file.getPath());
		LogUtil.i(TAG, "fileToSd1-----1--->"+fileToSd.getAbsolutePath());
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try
		{
			
			 fileOutputStream  = new FileOutputStream(fileToSd);
			 fileInputStream = new FileInputStream(file);
			 byte []bytes = new byte[1024];
			 int length;
			try {
				while ((length=fileInputStream.read(bytes))>-1) 
				{
					fileOutputStream.write(bytes, 0, length);
				}
			} catch (IOException e)
			{
				
				e.printStackTrace();
				// Removing the partial target matters because the exists check above would
				// otherwise skip it on every later run.
				fileToSd.delete();
			}
			LogUtil.i(TAG, "file--->"+file.getPath());
			LogUtil.i(TAG, "fileToSd--->"+fileToSd.getAbsolutePath());
		} catch (FileNotFoundException e) 
		{
			
			e.printStackTrace();
		}
		finally
		{
			if (fileInputStream !=null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
			
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

}


}
