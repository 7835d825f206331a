/*
 * Shows one or more locally stored images in a swipeable pager and lets the user copy the visible
 * image into the system photo gallery. onCreate picks the image list from intent extras in
 * priority order: a user avatar path, then an item image under an item folder, then a project
 * image and/or the image messages of the project's problems found through the two DAOs. The list
 * is kept in allProjectImageName and the visible position in currenItem, which onPageSelected
 * keeps current. saveBitmapToSd reads both to choose the file to save, then sends media-scan
 * broadcasts.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvevan.adapter.ImageViewPagerAdapter;
import com.elvevan.dao.MessageDao;
import com.elvevan.dao.ProblemDao;
import com.elvevan.domain.Problem;
import com.elvevan.domain.ProblemMessage;
import com.elvevan.supervision.R;
import com.elvevan.utils.BitMapUtils;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShowBigImageActivity
 * @Description: 展示大图的Activity
 * 
 */

public class ShowBigImageActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private static final String TAG = "ShowBigImageActivity";
	private ViewPager show_big_image_vp;
	private TextView show_big_image_tv_back, show_big_image_tv_save;
	private String imageName, projectId, projectItemId, projectItemid,
			 projectItemImageName;
	/**
	 * Paths (or stored message values) backing the pager; null when no branch of onCreate set it
	 * or when the DAO lookup failed.
	 */
	private ArrayList<String> allProjectImageName;
	private BitmapUtils bitmapUtils;
	private ProblemDao problemDao;
	private MessageDao messageDao;
	private String imageDir, userImageName, projectImageName;
	/**
	 * Index of the page on screen; the save action reads it, so it must stay in step with the
	 * pager.
	 */
	private int currenItem;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		show_big_image_vp = (ViewPager) findViewById(R.id.show_big_image_vp);
		show_big_image_tv_back = (TextView) findViewById(R.id.show_big_image_tv_back);
		show_big_image_tv_save = (TextView) findViewById(R.id.show_big_image_tv_save);
		show_big_image_tv_back.setOnClickListener(this);
		show_big_image_tv_save.setOnClickListener(this);
		getWindowManager().getDefaultDisplay().getWidth();
		getWindowManager().getDefaultDisplay().getHeight();
		Intent intent = getIntent();
		imageName = intent.getStringExtra("imageName");
		projectId = intent.getStringExtra("projectId");
		projectItemId = intent.getStringExtra("projectItemId");
		projectImageName = intent.getStringExtra("projectImageName");
		userImageName = intent.getStringExtra("userImageName");
		projectItemImageName = intent.getStringExtra("projectItemImageName");
		projectItemid = intent.getStringExtra("projectItemid");
		problemDao = new ProblemDao(ShowBigImageActivity.this);
		messageDao = new MessageDao(ShowBigImageActivity.this);
		bitmapUtils = BitMapUtils.getBitMapUtil(ShowBigImageActivity.this);
		// Project folder prefix, e.g. FILE_PATH + "/p1/" for projectId "p1"; only the
		// projectImageName branch uses it.
		imageDir = GlobalConsts.FILE_PATH + "/" + projectId + "/";

		LogUtil.i(TAG, "userImageName--->" + GlobalConsts.FILE_PATH + "/"
				+ userImageName);
		// 用户头像大图显示
		if (userImageName != null) {
			allProjectImageName = new ArrayList<String>();
			allProjectImageName.add(GlobalConsts.FILE_PATH + "/"
					+ userImageName);
			ImageViewPagerAdapter viewPagerAdapter = new ImageViewPagerAdapter(
					allProjectImageName, ShowBigImageActivity.this);
			show_big_image_vp.setAdapter(viewPagerAdapter);
			show_big_image_vp.setCurrentItem(currenItem);
			show_big_image_vp.setOnPageChangeListener(this);
		} else {
			LogUtil.i(TAG, "item------>" + GlobalConsts.FILE_PATH + "/"
					+ projectItemid + "/" + projectItemImageName);
			// 专业感显示图片
			if (projectItemImageName != null && projectItemid != null) {
				allProjectImageName = new ArrayList<String>();
				allProjectImageName.add(GlobalConsts.FILE_PATH + "/"
						+ projectItemid + "/" + projectItemImageName);
				ImageViewPagerAdapter viewPagerAdapter = new ImageViewPagerAdapter(
						allProjectImageName, ShowBigImageActivity.this);
				show_big_image_vp.setAdapter(viewPagerAdapter);
				show_big_image_vp.setCurrentItem(currenItem);
				show_big_image_vp.setOnPageChangeListener(this);
			} else {
				if (projectImageName != null) {
					LogUtil.i(TAG, "projectImageName--->" + projectImageName);
					allProjectImageName = new ArrayList<String>();
					allProjectImageName.add(imageDir + projectImageName);
					ImageViewPagerAdapter viewPagerAdapter = new ImageViewPagerAdapter(
							allProjectImageName, ShowBigImageActivity.this);
					show_big_image_vp.setAdapter(viewPagerAdapter);
					show_big_image_vp.setCurrentItem(currenItem);
					show_big_image_vp.setOnPageChangeListener(this);
				}
				// When projectImageName was also given, this branch replaces that list and adapter
				// with the full set of image messages.
				if (imageName != null) {
					// 获取所有的图片名称
					allProjectImageName = getAllProjectImages(projectId,
							projectItemId);
					if (allProjectImageName != null) {
						for (int i = 0; i < allProjectImageName.size(); i++) {
							// Picks the start page by matching imageName against the stored
							// message values; with no match the pager opens on page 0, and with
							// duplicates the last match wins because the loop does not stop early.
							if (allProjectImageName.get(i).equals(imageName)) {
								currenItem = i;
							}
						}
					}
					ImageViewPagerAdapter viewPagerAdapter = new ImageViewPagerAdapter(
							allProjectImageName, ShowBigImageActivity.this);
					show_big_image_vp.setAdapter(viewPagerAdapter);
					show_big_image_vp.setCurrentItem(currenItem);
					show_big_image_vp.setOnPageChangeListener(this);
				}
			}
		}

	}

	/**
	 * @Title: getAllProjectImages
	 * @Description: 获取所有照片名称集合
	 */
	private ArrayList<String> getAllProjectImages(String projectId,
			String projectItemID) {
		try {
			ArrayList<String> allProjectImageName = new ArrayList<String>();
			ArrayList<Problem> problems;
			// Both ids narrow the lookup to one item's problems; otherwise every problem of the
			// project is read.
			if (projectId != null && projectItemID != null) {
				problems = problemDao.query(projectId, projectItemID);
			} else {
				problems = problemDao.query(projectId);
			}
			if (problems != null) {
				for (int i = 0; i < problems.size(); i++) {
					Problem problem = problems.get(i);
					List<ProblemMessage> messages = messageDao
							.queryAll(problem.problemId);
					if (messages != null) {
						for (int j = 0; j < messages.size(); j++) {
							ProblemMessage message = messages.get(j);
							// 2= image
							if (message.type == 2) {
								allProjectImageName.add(message.value);
							}
						}
					}
				}
			}
			return allProjectImageName;
		} catch (Throwable e) {
			LogUtil.i(TAG, e.getMessage());
		}
		return null;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_big_image_tv_back:
			finish();
			break;
		case R.id.show_big_image_tv_save:
			saveBitmapToSd();
			break;
		}
	}

	/**
	 * @Title: saveBitmapToSd
	 * @Description: 保存图片到Sd卡
	 */
	@SuppressWarnings("deprecation")
	private void saveBitmapToSd() {
		// 没有可显示的图片时不保存
		if (allProjectImageName == null || currenItem >= allProjectImageName.size()) {
			return;
		}
		String imagePath = allProjectImageName.get(currenItem);
		LogUtil.i(TAG, imagePath);
		if (imagePath != null) {
			// The gallery title is the name from DateFormart.getPhotoName() plus ".png".
			String imageNmae = DateFormart.getPhotoName() + ".png";
			Bitmap bitmap = SDCardDataUtils.getBitmap(this, imagePath);
			// A bitmap that cannot be loaded from the path ends the save silently, with no toast.
			if (bitmap != null) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The success toast appears once insertImage returns a url. Anything thrown after
					// that is only logged, so the user is not told about a later failure.
					try {
						String url = MediaStore.Images.Media.insertImage(this
								.getContentResolver(), bitmap, imageNmae,
								"photo");
						LogUtil.i("TAG", "url--->" + url);
						// insertImage gives null when the gallery insert fails; returning here
						// skips all the scan broadcasts.
						if (url == null) {
							ToastUtil.show(ShowBigImageActivity.this, "保存失败!");
							return;
						}
						ToastUtil.show(ShowBigImageActivity.this, "保存成功!");
						// Sending MEDIA_MOUNTED can raise SecurityException on newer platforms;
						// catching it lets the scans below still run.
						try {
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://"
											+ Environment
													.getExternalStorageDirectory())));
						} catch (SecurityException e) {
							LogUtil.i(TAG, "MEDIA_MOUNTED broadcast not allowed");
						}
						// Scans the source path the bitmap was read from, not the inserted gallery
						// entry; the completion callback does nothing.
						MediaScannerConnection.scanFile(
								ShowBigImageActivity.this,
								new String[] { imagePath },
								new String[] { "image/png" },
								new MediaScannerConnection.OnScanCompletedListener() {
									@Override
									public void onScanCompleted(String path,
											Uri uri) {
									}
								});
						ShowBigImageActivity.scanPhotos(imagePath,
								ShowBigImageActivity.this);
						allScan();

					} catch (Throwable e) {
						LogUtil.i(TAG, "保存图片失败!");
					}
				} else {
					ToastUtil.show(ShowBigImageActivity.this, "保存失败!未检测的Sd卡");
				}
			}
		}

	}

	public static void scanPhotos(String filePath, Context context) {
		Uri uri = Uri.fromFile(new File(filePath));
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(intent);
	}

	public void allScan() {
		sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_MOUNTED,
				Uri.parse("content://" + Environment.getExternalStorageDirectory())));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currenItem matched to the page the user swiped to, so saving targets the image on
		// screen.
		currenItem = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
