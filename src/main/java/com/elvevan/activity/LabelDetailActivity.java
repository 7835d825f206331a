/*
 * Shows one label chosen by the intent's snippetID: its name comes from LabelDao, and its body is
 * either an HTML page unpacked at <files dir>/zip/<id>/ shown in a WebView, or the stored HTML
 * text rendered into a TextView. initData schedules webview() one second later through asset() and
 * the handler in either case, and also calls it at once when the directory exists. The download
 * and unzip helpers set the shared path fields local and urll, which webview and the extractor
 * read. unZip unpacks a zip from the app's assets into a folder.
 */
package com.elvevan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevan.dao.LabelDao;
import com.elvevan.domain.AProblemLabel;
import com.elvevan.supervision.R;
import com.elvevan.utils.LogUtil;
import com.elvevan.zip.DownLoaderTask;
import com.elvevan.zip.ZipExtractorTask;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 标签详情页面
 *
 */
@SuppressLint("SdCardPath")
public class LabelDetailActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "LabelDetailActivity";
	/** 标题 **/
	private TextView titl_about_title;
	/**返回标题*/
	private ImageView iv_title_about;
	private TextView label_detail_title;
	private TextView label_detail_content;
	private LabelDao labelDao;
	private FrameLayout label_detail_frame;
	/** webView **/
	private WebView label_detail_webview;
    /** Html中加载的图片 **/
    Drawable drawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_detail);
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		iv_title_about = (ImageView) this.findViewById(R.id.iv_title_about);
		titl_about_title = (TextView) this.findViewById(R.id.titl_about_title);
		iv_title_about.setOnClickListener(this);
		titl_about_title.setText(R.string.label_detail_title);
		label_detail_title = (TextView) this.findViewById(R.id.label_detail_title);
		/** 加载webView **/
		label_detail_webview = (WebView) this.findViewById(R.id.label_detail_webview);
		label_detail_content = (TextView) this.findViewById(R.id.label_detail_content);
		label_detail_frame = (FrameLayout) this.findViewById(R.id.label_detail_frame);

	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("SdCardPath")
	private void initData() {
		/** 得到标签数据库对象 **/
		labelDao = new LabelDao(this);
		/** 得到文件存储的的绝对地址 **/
		filePath = this.getFilesDir().getPath();
		/** 得到上一个界面发送的数据 -得到一条标签 **/
		Intent intent = getIntent();
		// The id picks the label record, whose content URL, update date and name are read below.
		String id = intent.getStringExtra("snippetID");
		/** 根据id得到uri **/
		final AProblemLabel queryIdBebel = labelDao.queryIdBebel(id);
		final String uri = queryIdBebel.snippetContentURL;
		final String updata = queryIdBebel.snippetUpdateDate;
		label_detail_title.setText(queryIdBebel.getSnippetName());
		LogUtil.i(TAG, "queryLabel.updata()--->" + updata);
		LogUtil.i(TAG, "queryLabel.getSnippetContent()--->" + uri);
		// The message is handled later on this same main thread, so local, assigned just below, is
		// already set when webview() runs.
		asset();
		LogUtil.i(TAG, "queryLabel.getSnippetContent()--->" + uri);
		// Example: files dir "/f" and id "7" give "/f/zip/7/", which webview loads as
		// "/f/zip/7/index.html".
		local = filePath + "/zip/" + id + "/";
		File file = new File(local);
		 // Html.fromHtml calls this for each img tag while building the text. The image is kept in
		 // the shared drawable field and sized to its intrinsic width and height. Any exception, or
		 // content that does not decode to an image, returns null, and that image is left out.
		 Html.ImageGetter imgGetter = new Html.ImageGetter() {  

	            @Override  
	            public Drawable getDrawable(String url) {  
	                // Local result returned to Html; the shared field is where the decoded image
	                // is kept.
	                Drawable drawable = null;  
	                try {  
	                    URL url2 = new URL(url);  
	                    LogUtil.i(TAG, "url --->" + url2);
	                    // Reads the whole stream synchronously on the calling thread.
	                    LabelDetailActivity.this.drawable = Drawable.createFromStream(url2.openStream(), "");  
	                    BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
	                    View v = null;  
	                    // This load has no target view. If onLoadCompleted runs after getDrawable
	                    // has returned, it only replaces the shared field and does not change the
	                    // image already returned.
	                    bitmapUtils.display(v, url2.toString(), new BitmapLoadCallBack<View>() {

	                        @Override
	                        public void onLoadFailed(View arg0, String arg1,
	                                Drawable arg2) {
	                            
	                        }

	                        @Override
	                        public void onLoadCompleted(View arg0, String arg1,
	                                Bitmap arg2, BitmapDisplayConfig arg3,
	                                BitmapLoadFrom arg4) {
	                                LabelDetailActivity.this.drawable = new BitmapDrawable(arg2);
	                            
	                        }
	                    });
	                } catch (Exception e) {  
	                    e.printStackTrace();  
	                    return drawable;  
	                }  
	                if (LabelDetailActivity.this.drawable == null) {
	                    return drawable;
	                }
	                // Html draws each image within its bounds, so a drawable left without bounds
	                // would take no space.
	                LabelDetailActivity.this.drawable.setBounds(0, 0, LabelDetailActivity.this.drawable.getIntrinsicWidth(),  
	                LabelDetailActivity.this.drawable.getIntrinsicHeight());  
	                drawable = LabelDetailActivity.this.drawable;
	                return drawable;  
	            }  
	        }; 
		// An unpacked page for this id takes priority over the stored HTML text.
		if (file.exists() && file.isDirectory()) {
			webview();
		} else {
			/** 显示标签的内容 **/
			if (queryIdBebel.getSnippetContent() != null) {
				// fromHtml fetches each image through imgGetter, and a phone refuses network use on
				// the main thread, so the text is built on a worker thread and set on the main one.
				new Thread() {
					public void run() {
						final Spanned text = Html.fromHtml(queryIdBebel.getSnippetContent(),imgGetter, null);
						runOnUiThread(new Runnable() {
							public void run() {
								label_detail_content.setText(text);
							}
						});
					}
				}.start();
				// The frame is shown at once; the text appears when the worker thread posts it.
				label_detail_frame.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Directory of the unpacked page, ending in "/", which webview reads.
	 */
	public String local;
	/**
	 * Absolute path of the app's private files directory, set in initData.
	 */
	public String filePath;
	/**
	 * Local path of the downloaded zip, built from the URL's last path segment.
	 */
	public String urll;
    /**
     * Created during construction on the main thread, so every message, whatever its code, runs
     * webview() there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        	webview();
        }

    };

    public void doZipExtractorWork(String uri2) {

        try {
            URL url = new URL(uri2);

            // Example: a URL whose path is /a/b.zip gives "b.zip", and urll becomes filePath +
            // "/zip/b.zip". On a malformed URL urll keeps its earlier value.
            String fileName = (new File(url.getFile())).getName();

            urll = filePath + "/zip/" + fileName;

            Log.v("fileName =============", fileName);

            Log.v("urll =============", urll);

        } catch (MalformedURLException e) {

            e.printStackTrace();

        }
        String id = getIntent().getStringExtra("snippetID");
        local = filePath + "/zip/" + id + "/";
        Log.v("local =============", local);

        // The extractor reads urll and unpacks into local, the same directory webview loads.
        ZipExtractorTask task = new ZipExtractorTask(urll,
                local, this, true);
        // Queues another delayed webview() call, so the page is shown again about one second
        // later.
        asset();

        task.execute();

    }

    /** 开始下载文件 **/
    public void doDownLoadWork(String uri) {

        // The download targets the same zip directory that doZipExtractorWork builds urll from.
        DownLoaderTask task = new DownLoaderTask(uri, filePath + "/zip/", this);

        task.execute();

        doZipExtractorWork(uri);

    }

    /** 显示webview **/
    public void webview() {
        WebSettings set = label_detail_webview.getSettings();

		/* 启用JavaScript */
        set.setJavaScriptEnabled(true);
        // Loads index.html from local with JavaScript turned on in the settings above.
        String url = "file://" + local + "index.html";
        label_detail_webview.loadUrl(url);

    }
   

	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_title_about) {// 返回键
			finish();
		}

	}

    /** 延迟1秒显示webview **/
    public void asset() {

        // Every call queues its own message, so webview() can run once per call.
        handler.sendEmptyMessageDelayed(0, 1000);

    }

    /** 解压assets中的zip文件 **/
    public static void unZip(Context context, String filePath, String savePath)
            throws IOException {
        try {
            // Creates the destination, including any missing parents.
            File tempFile = new File(savePath);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            // Here filePath is an asset name, not the field of the same name.
            InputStream mInputStream=context.getAssets().open(filePath);
        ZipInputStream inZip = new ZipInputStream(mInputStream);
        ZipEntry zipEntry = null;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            // Directory entry names end in "/", which is cut off: "pics/" becomes "pics". mkdir
            // makes only that last folder, so its parent must come from an earlier entry.
            if (zipEntry.isDirectory()) {

                // get the folder name of the widget
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(savePath + File.separator + szName);
                folder.mkdir();
            } else {
                // The entry name is joined directly to savePath; its folder must already exist for
                // the file to be created.
                File file = new File(savePath + File.separator + szName);
                file.createNewFile();
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                int len;
                // A 1 MiB buffer is allocated for each file entry and written out in chunks of the
                // length read.
                byte[] buffer = new byte[1024 * 1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) > 0) {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
        } catch (Throwable e) {
            // Any failure is logged by its message and not rethrown, so a failed extraction can
            // leave files partly written.
            LogUtil.i(TAG, e.getMessage());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, giving one start and one end per visit.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
