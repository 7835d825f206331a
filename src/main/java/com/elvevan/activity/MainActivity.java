/*
 * Hosts a ContentFragment in fl_content, publishes itself through the static mainActivity and
 * Instances fields, hands a new project ID from the launching Intent to SupervisePager, and starts
 * UploadService when auto sync is on. Picture results from a gallery selection or the camera file
 * become a scaled, rotated bitmap for the project in projectId; it is saved locally, cached in
 * SupervisionAdapter's memory cache, its OSS URL written to the project, and the change logged
 * through AddUpdateLogDao. When SupervisePager holds a non-zero location, a dialog offers to store
 * it on the project too. Back sends the task to the background.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvevan.adapter.SupervisionAdapter;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.dao.AddUpdateLogDao;
import com.elvevan.dao.ProjectDao;
import com.elvevan.dao.UserInfoDao;
import com.elvevan.domain.Project;
import com.elvevan.fragment.ContentFragment;
import com.elvevan.service.UploadService;
import com.elvevan.supervision.R;
import com.elvevan.utils.DateFormart;
import com.elvevan.utils.GlobalConsts;
import com.elvevan.utils.ImageUtils;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.OSSUtils;
import com.elvevan.utils.SDCardDataUtils;
import com.elvevan.utils.SyncSetSharedPreferencesUtil;
import com.elvevan.utils.ToastUtil;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	/**
	 * Tag under which initFragment adds ContentFragment and getContentFragment finds it again.
	 */
	private static final String TAG_CONTENT = "TAG_CONTENT";
	private Context mContext;
	private AddUpdateLogDao updateLogDao;
	public ProjectDao projectDao;
	private String picUrl;
	private ArrayList<String> selectedPicture;
	// 头像名称
	private static String SAVE_AVATORNAME = null;
	/**
	 * Must be set by other code before a picture result arrives; getImageToView uses it to load
	 * the project, name the storage folder and key the cache.
	 */
	public String projectId;
	private Project project;
	/**
	 * Set in onCreate; LoginActiviy's start helpers finish this screen through it.
	 */
	public static Activity mainActivity;
	/**
	 * Request codes matched in onActivityResult; the crop code is sent by startPhotoZoom and its
	 * result is ignored.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final String TAG = "MainActivity";
	private UserInfoDao userInfoDao;
	/**
	 * Cleared in onDestroy only while it still points to this instance, so a newer instance's
	 * reference survives an older one's destruction.
	 */
	public static MainActivity Instances=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		mContext = this;
		setContentView(R.layout.activity_main);
		initFragment();
		
		mainActivity = this;
		Instances = this;

		// 新建工程的projectID
		String addProjectID = getIntent().getStringExtra("addProjectID");
		// A project just created elsewhere passes its ID here; SupervisePager reads it from the
		// static field.
		if (addProjectID != null) {
			Log.i("TAG", addProjectID+"--------->addProjectID");
			SupervisePager.addProjectID = addProjectID;
		}
		
		// 开启错误日志收集
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "");
		// 未设置时默认开启自动同步
		if (SyncSetSharedPreferencesUtil.getAutoSync(this)==null) {
			// On first run both auto sync and Wi-Fi sync are stored as "true".
			SyncSetSharedPreferencesUtil.setAutoSync(this, "true");
			SyncSetSharedPreferencesUtil.setSyncWithWifi(this, "true");
		}
		// 开启自动同步时启动上传服务
		if (SyncSetSharedPreferencesUtil.OPENAUTOSYNC_Y.equals(SyncSetSharedPreferencesUtil.getAutoSync(this))) {
			// The service starts only when the stored auto-sync value equals OPENAUTOSYNC_Y.
			startService(new Intent(this, UploadService.class));
		}
	}

	// 显示内容Fragment
	private void initFragment() {
		// 拿到fragment管理器
		FragmentManager fm = getSupportFragmentManager();
		// 开启事务
		FragmentTransaction ft = fm.beginTransaction();
		// 替换帧布局 的内容
		ft.replace(R.id.fl_content, new ContentFragment(), TAG_CONTENT);
		// 事物提交
		ft.commit();
	}

	// 得到内容的Fragment
	public ContentFragment getContentFragment() {
		// Returns null when no fragment with TAG_CONTENT is attached yet, such as before the
		// transaction committed in initFragment has run.
		FragmentManager fm = getSupportFragmentManager();
		// 根据tag 获取缓存的Fragment
		ContentFragment fragment = (ContentFragment) fm
				.findFragmentByTag(TAG_CONTENT);
		return fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			// Gallery and camera results go through getImageToView with their own code; cancelled
			// results are skipped entirely.
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				getImageToView(data, IMAGE_REQUEST_CODE);
				break;
			case CAMERA_REQUEST_CODE:
				getImageToView(data, CAMERA_REQUEST_CODE);
				break;
			case RESULT_REQUEST_CODE:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用系统裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统裁减图片
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the crop activity for a 1:1, 300 by 300 image returned inline in the result Intent
		// under RESULT_REQUEST_CODE.
		intent.setDataAndType(uri, "image/*");
		// 是否可以裁减
		intent.putExtra("crop", "true");
		// 剪裁后的宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁减后输出的 图片的大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存获取的图片到SD卡，更新工程图片
	 * 
	 * @param data
	 * @param code
	 */
	private void getImageToView(Intent data, int code) {
		// Any Throwable along the way ends in the same failure toast as a null bitmap.
		try {
			Bitmap bitmap1 = null;
			// 保存
			Bitmap bitmap = null;
			projectDao = new ProjectDao(this);
			updateLogDao = new AddUpdateLogDao(this);
			project = projectDao.queryProject(projectId);

			picUrl = GlobalConsts.FILE_PATH;
			switch (code) {
			// 相册
			case IMAGE_REQUEST_CODE:
				// Gallery result: only the first path in intent_selected_picture is used.
				if (data != null) {
					selectedPicture = (ArrayList<String>) data
							.getSerializableExtra("intent_selected_picture");
					String path = selectedPicture.get(0);
					File f = new File(path);
					System.out.println(path);
					if (f.exists()) {
						// Scaled with 240 and 400 as the bounds given to ImageUtils.ratio, then
						// rotated by the degree ImageUtils reads from the file.
						bitmap1 = ImageUtils.ratio(path, 240F, 400F);
						if (bitmap1 != null) {
							System.out.println(path + "------bitmap");
							int readPictureDegree = ImageUtils
									.readPictureDegree(path);
							System.out.println(readPictureDegree
									+ "---------readPictureDegree");
							Bitmap rotaingImageView = ImageUtils
									.rotaingImageView(readPictureDegree,
											bitmap1);
							bitmap = rotaingImageView;
						}
					}

				}
				break;
			case CAMERA_REQUEST_CODE:
				// 读取之前拍摄好的图片
				String path = Environment.getExternalStorageDirectory()
						+ "/workupload.png";
				// The camera result ignores data and reads the fixed workupload.png in external
				// storage, so the camera must have written that file.
				bitmap1 = ImageUtils.ratio(path, 240F, 400F);
				if (bitmap1 != null) {
					System.out.println(path + "------bitmap");
					int readPictureDegree = ImageUtils
							.readPictureDegree(path);
					System.out.println(readPictureDegree
							+ "---------readPictureDegree");
					Bitmap rotaingImageView = ImageUtils
							.rotaingImageView(readPictureDegree, bitmap1);
					bitmap = rotaingImageView;
				}
				break;
			
			}
			if (bitmap != null) {
				// The name comes from DateFormart.getPhotoName plus ".png"; the file goes into the
				// folder named by projectId.
				SAVE_AVATORNAME = DateFormart.getPhotoName() + ".png";
				SDCardDataUtils.saveBitmap(this, bitmap, SAVE_AVATORNAME,
						projectId);
				// Cached under projectId, so the project's picture is keyed by project rather than
				// by file name.
				SupervisionAdapter.mMemoryCache.put(projectId, bitmap);
				String picPath = OSSUtils.ossPathToUrl(projectId
						+ File.separator + SAVE_AVATORNAME);
				// Encoded slashes are turned back into "/" before storing, e.g. "p1%2Fa.png"
				// becomes "p1/a.png".
				if (picPath.contains("%2F")) {
					picPath = picPath.replace("%2F", "/");
				}
				// The file and project update are logged, and the location dialog offered, only
				// when Update returns true.
				boolean isExist=projectDao.Update(projectId, picPath);
				if(isExist)
				{
				// Logs the relative path projectId/name and the local path under FILE_PATH, then
				// stamps the project's update time.
				updateLogDao.addFile(DateFormart.getUpdateTimeString(),
						projectId + "/" + SAVE_AVATORNAME, picUrl + "/"
								+ projectId + "/" + SAVE_AVATORNAME);
				updateLogDao.upProject(projectId,
						DateFormart.getUpdateTimeString());
				// The dialog appears only when both latitude and longitude are non-zero.
				if (SupervisePager.la.latitude != 0f
						&& SupervisePager.la.longitude != 0f) {
					LogUtil.i(TAG,"定位成功.------->" + SupervisePager.la.latitude);
					LogUtil.i(TAG,"picPath---->" + picPath);
					showSelectLocation(picPath);
				}
				}
				
			} else {
				ToastUtil.show(this, "图片保存失败!");
			}
		} catch (Throwable e) {
			LogUtil.i(TAG,e.toString());
			ToastUtil.show(this, "图片保存失败!");
		}
	}

	/**
	 * Cancel only dismisses; confirm writes SupervisePager's longitude, latitude and thisLocation
	 * onto the project, logs the file and project update again, and refreshes ContentFragment
	 * through initChangeData.
	 */
	private void showSelectLocation(final String picPath) {
		View view = View.inflate(this, R.layout.imagre_alertdialog_view, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		TextView alert_dialog_title = (TextView) view
				.findViewById(R.id.alert_dialog_title);
		alert_dialog_title.setText("是否使用当前位置?");
		// 取消
		view.findViewById(R.id.image_dialog_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 确定
		view.findViewById(R.id.image_dialog_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						projectDao.UpdateAddressWitehProjectId(
								projectId,
								Float.valueOf(SupervisePager.la.longitude + ""),
								Float.valueOf(SupervisePager.la.latitude + ""),
								"",
								"",
								"",
								SupervisePager.thisLocation);
						updateLogDao.addFile(DateFormart.getUpdateTimeString(),
								projectId + "/" + SAVE_AVATORNAME, picUrl + "/"
										+ projectId + "/" + SAVE_AVATORNAME);
						updateLogDao.upProject(projectId,
								DateFormart.getUpdateTimeString());
						dialog.dismiss();
						getContentFragment().initChangeData();
					}
				});
		// Attributes are set after show; the dialog width is 80% of the display width, e.g. 900 px
		// gives 720.
		dialog.show();
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		attributes.gravity = Gravity.CENTER;
		attributes.width = (int) (getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		dialog.getWindow().setAttributes(attributes);
		// The custom view replaces the dialog's whole content, so the layout supplies the title
		// and both buttons.
		dialog.getWindow().setContentView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Instances == this) {
			Instances = null;
		}
	}

	// 拦截的退出事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first Back press (repeat count 0) is consumed; the task goes to the background
		// with this activity kept alive instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void onResume() {
		super.onResume();
		// Paired with onPause so MobclickAgent records time spent on this page.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		LogUtil.i(TAG, "mian------------------>onResume");
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
}
